package com.lanlevel.lqbsign.utils.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An event bus: post from any thread, subscribe to the events of one type.
 */
public class RxBusHelper {
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static <T> Observable<T> toObservable(Class<T> type) {
        return BUS.ofType(type);
    }
}
