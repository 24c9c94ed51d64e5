/*
 * Builds the closing screen shown after a report is sent, wiring the share, social link, logo and
 * sponsor buttons. Each button gets its listener from a small factory method. The share and link
 * listeners capture only constants or the given URL, and start external activities when tapped.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvefen.imstuck.StuckUtils;
import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.utils.IntentUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

/**
 * Controller for thank you view, which is displayed to the user after a successful send.
 */
public class ThankYouViewController extends LifecycleDispatchFragment {	
	/**
	 * @param ctxt   Activity context.
	 * @return Fragment for the thank you view.
	 */
	public static Fragment create(Context ctxt) {
		return Fragment.instantiate(ctxt, ThankYouViewController.class.getName(), new Bundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.thank_you_view, container, false);		

		// Configure media buttons.
		ViewUtils.setClickListener(view, R.id.thank_you_share_button, createShareTappedListener());
		// Each link button gets its own listener over a fixed URL, and IntentUtils decides how
		// that URL is opened.
		ViewUtils.setClickListener(view, R.id.thank_you_facebook_button, createLinkClickedListener("https://www.facebook.com/ExampleCivicGroup"));
		ViewUtils.setClickListener(view, R.id.thank_you_twitter_button, createLinkClickedListener("https://twitter.com/examplecivic"));
		
		// Configure logo button.
		ViewUtils.setClickListener(view, R.id.thank_you_logo_button, StuckUtils.createOnLogoTappedListener(getActivity()));
		
		// Configure sponsor buttons.
		ViewUtils.configureSponsors(view, getActivity(),
				R.id.thank_you_sponsor1_button, R.id.thank_you_sponsor2_button,
				true);
		
		return view;
	}
	
	/**
	 * @return Listener to be called when the share button is tapped.
	 */
	private View.OnClickListener createShareTappedListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SEND with plain text carries a subject and a link. Wrapping it in a
				// chooser makes the system ask, on every tap, which app to share through.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Civic Group");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.civic-group.example/imstuck");
				startActivity(Intent.createChooser(shareIntent, "Share"));
			}
		};
	}
	
	/**
	 * @param url   URL at which the listener will open.
	 * @return Listener to be called when the user taps a given link.
	 */
	private View.OnClickListener createLinkClickedListener(final String url) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is read at tap time, not when the listener is built, so it gives
				// the activity the fragment is attached to at that moment.
				IntentUtils.launchWithUrl(getActivity(), url);
			}
		};
	}
}
