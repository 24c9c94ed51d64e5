/*
 * Shows one saved report, found by its index in the shared ReportHistory list that the history
 * screen passes in. onCreateView reads that report once and fills in the legislator names, the
 * type title and icon, the message and the send date. A photo button appears only when the report
 * has a picture, and tapping it passes the picture URI to an external image viewer through the
 * listener built by createCameraTappedListener.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvefen.imstuck.StuckUtils;
import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.ReportHistory;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

/**
 * Controller for the report detail view, which displays information about a past report.
 */
public class ReportDetailViewController extends LifecycleDispatchFragment {
	/**
	 * @param ctxt       Activity context.
	 * @param reportId   The ID of the report to display.
	 * @return Fragment for the report detail view.
	 */
	public static Fragment create(Context ctxt, int reportId) {
		// The index is kept in the arguments bundle, not a field, so the framework can recreate
		// the fragment with it. It must match the report's position in ReportHistory at the time
		// the screen was opened.
		Bundle bundle = new Bundle();
		bundle.putInt("report_id", reportId);
		return Fragment.instantiate(ctxt, ReportDetailViewController.class.getName(), bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_detail_view, container, false);
		
		// Configure report info from ReportHistory.
		final Report report = ReportHistory.getInstance().getReports().get(getArguments().getInt("report_id"));
		// A recipient that was not selected when sending is null, so its slot gets an empty string
		// instead of a name.
		ViewUtils.setText(view, R.id.report_detail_legislator_one, report.getSenator1() == null ? "" : report.getSenator1().getName());
		ViewUtils.setText(view, R.id.report_detail_legislator_two, report.getSenator2() == null ? "" : report.getSenator2().getName());
		ViewUtils.setText(view, R.id.report_detail_legislator_three, report.getRepresentative() == null ? "" : report.getRepresentative().getName());
		ViewUtils.setText(view, R.id.report_detail_title, getString(StuckUtils.titleId(report.getJamType())));
		ImageView image = (ImageView) view.findViewById(R.id.report_detail_icon);
		// The same jam type drives both the title string and the icon, so the two always match.
		image.setImageDrawable(getResources().getDrawable(StuckUtils.iconId(report.getJamType())));
		ViewUtils.setText(view, R.id.report_detail_message, report.getMessage());
		ViewUtils.setText(view, R.id.report_detail_sent_on, DateFormat.format("MMM dd, yyyy", report.getDate()).toString());
		
		// Configure photo button.
		view.findViewById(R.id.report_detail_camera_button).setVisibility(report.getPicture() == null ? View.INVISIBLE : View.VISIBLE);
		// The listener is attached even when the picture is null. INVISIBLE hides the button but
		// keeps its place in the layout.
		ViewUtils.setClickListener(view, R.id.report_detail_camera_button, createCameraTappedListener(getActivity(), report.getPicture()));
				
		// Configure sponsor buttons.
		ViewUtils.configureSponsors(view, getActivity(),
				R.id.report_detail_sponsor1_logo, R.id.report_detail_sponsor2_logo,
				false);
		
		return view;
	}	

	/**
	 * @param picture   URI for a report's photo.
	 * @return Listener that opens a report's photo in an external viewer when tapped.
	 */
	static View.OnClickListener createCameraTappedListener(final FragmentActivity ctxt, final Uri picture) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an image MIME type lets the system pick any installed app that
				// can show images for the given URI.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(picture, "image/*");
				ctxt.startActivity(intent);
			}
		};
	}
}
