/*
 * First intro slide: initView supplies its layout, setListener makes the skip text close the
 * hosting activity, and fillData loads nothing.
 */
package com.lanlevel.lqbsign.intro;

import android.widget.TextView;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.fragment.base.BaseFrag;

import java.util.Objects;

public class SlideFragOne extends BaseFrag {
	
	 	@BindView(R.id.skip_intro_id)
	    TextView skip_intro_id;

	@Override
	public int initView() {
		return R.layout.slide_page_one;
	}

	@Override
	public void setListener() {
		skip_intro_id.setOnClickListener(v ->{
			// requireNonNull throws at once if the fragment is no longer attached when the skip
			// text is tapped.
			Objects.requireNonNull(getActivity()).finish();
		});
	}

	@Override
	public void fillData() {

	}
}
