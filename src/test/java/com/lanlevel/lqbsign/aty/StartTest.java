package com.lanlevel.lqbsign.aty;

import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.aty.account.LoginAty;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void startWithoutUserOpensLogin() {
        driver.start();
        driver.waitFor(LoginAty.class);
    }
}
