/*
 * Shows the list of past reports held by the ReportHistory singleton, with sponsor logos and an
 * optional web ad chosen at random. The list adapter reads the shared list on every call, so row
 * count and contents follow whatever ReportHistory holds. A tap opens the detail screen, using the
 * row position as the report index. A long press opens a confirmation dialog that removes the
 * report at that position and refreshes the list. createDeleteReportDialog only builds the dialog;
 * the caller supplies the action to run on confirm.
 */
package com.garvefen.imstuck.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvefen.imstuck.StuckUtils;
import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.ReportHistory;
import com.garvefen.imstuck.utils.FragmentUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.garvefen.imstuck.views.AdView;
import com.garvefen.imstuck.views.GWebViewClient;
import com.draviria.stuck.R;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Controller for the report history view.
 */
public class ReportHistoryViewController extends LifecycleDispatchFragment {
	/**
	 * @param ctxt  Activity context.
	 * @return Fragment for the report history view.
	 */
	public static Fragment create(Context ctxt) {
		// An empty arguments bundle is enough because this screen reads everything from shared
		// singletons.
		return Fragment.instantiate(ctxt, ReportHistoryViewController.class.getName(), new Bundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_history_view, container, false);
		
		// Configure sponsor buttons.
		ViewUtils.configureSponsors(view, getActivity(),
				R.id.report_history_sponsor1_logo, R.id.report_history_sponsor2_logo,
				false);
		
		// Configure ad.
		ConfigFile config = ConfigFile.getInstance();
		// The config's "ads" entry is read as a list of maps, each with a "bannerUrl" to load and
		// an "expandedUrl". Both casts are unchecked.
		List<Object> ads = (List<Object>) config.getConfig().get("ads");
		if (ads == null || ads.isEmpty()) {
			// If no ads are configured, hide the ad view.
			ViewUtils.setVisible(view, R.id.report_history_ad, View.GONE);
		} else {
			// Randomly choose an ad, display it and connect it to the ad web browser.
			Random random = new Random();
			// nextInt(size) returns 0 up to size minus one. With three ads, index 0, 1 or 2 is
			// equally likely to be shown.
			Map<String, Object> ad = (Map<String, Object>) ads.get(random.nextInt(ads.size()));
			
			ViewUtils.setVisible(view, R.id.report_history_ad, View.VISIBLE);
			AdView adView = (AdView) view.findViewById(R.id.report_history_ad);
			adView.getSettings().setLoadsImagesAutomatically(true);
			adView.getSettings().setJavaScriptEnabled(true);
			adView.getSettings().setBuiltInZoomControls(false);
			adView.setInitialScale(100);
			// The expanded URL is stored on the view's tag; nothing in this file reads it back.
			adView.setTag(ad.get("expandedUrl"));
			GWebViewClient client = new GWebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// The failing ad is found through the activity rather than the inflated view,
					// and setting it to GONE collapses the whole ad slot.
					ViewUtils.setVisible(getActivity(), R.id.report_history_ad, View.GONE);			
				}
			};
			adView.setWebViewClient(client);
			adView.loadUrl((String) ad.get("bannerUrl"));
		}
		
		final ListView lv = (ListView) view.findViewById(R.id.report_history_list);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FragmentActivity ctxt = (FragmentActivity) parent.getContext();
				View view;
				if (convertView == null) {
					// A null convertView means no recycled row is available. Otherwise the old row
					// is reused and every field below is rewritten, so no stale text or icon
					// survives.
					view = ctxt.getLayoutInflater().inflate(R.layout.report_history_cell, parent, false);
				} else {
					view = convertView;
				}
				
				Report report = (Report) getItem(position);
				ViewUtils.setText(view, R.id.report_history_cell_title, getString(StuckUtils.titleId(report.getJamType())));
				ImageView image = (ImageView) view.findViewById(R.id.report_history_cell_icon);
				image.setImageDrawable(getResources().getDrawable(StuckUtils.iconId(report.getJamType())));
				ViewUtils.setText(view, R.id.report_history_cell_date, DateFormat.format("MM/dd/yy", report.getDate()).toString());

				return view;
			}
			
			@Override
			public long getItemId(int position) {
				// The position serves as the id because rows have no other identity. It is also
				// the index the detail screen uses.
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return ReportHistory.getInstance().getReports().get(position);
			}
			
			@Override
			public int getCount() {
				return ReportHistory.getInstance().getReports().size();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				// pos equals the report's index in ReportHistory, because getItem maps positions
				// straight onto that list.
				FragmentUtils.pushFullContentFragment(getActivity(),
													  ReportDetailViewController.create(getActivity(), pos),
													  "report_detail");
			}
		});
		
		// Long press brings up a dialog asking if the user wants to delete a report
		// If yes, remove it from the history and notifyDataSetChanged() from the adapter
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(final AdapterView<?> adapterView, View itemView, final int pos,
					long id) {
				AlertDialog dialog = createDeleteReportDialog(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<Report> reports = ReportHistory.getInstance().getReports();
						// remove(int) drops the entry at that index. For example, with five
						// reports and pos 2, the third report goes and the last two shift up one
						// place. The list is then stored back and the adapter redraws.
						reports.remove(pos);
						ReportHistory.getInstance().setReports(reports);
						((BaseAdapter)adapterView.getAdapter()).notifyDataSetChanged();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire and open the detail screen.
				return true;
			}
		});

		return view;
	}
	
	/**
	 * @param ctxt     Activity context.
	 * @param onYes    Listener invoked when the user confirms deleting the report.
	 * @return Dialog asking the user if they wish to delete a report
	 */
	private static AlertDialog createDeleteReportDialog(FragmentActivity ctxt, final View.OnClickListener onYes) {
		// Inflated with a null parent because the dialog, not a view tree, becomes its container.
		View deleteCellView = ctxt.getLayoutInflater().inflate(R.layout.delete_cell_dialog_view, null);
		final AlertDialog dialog = new AlertDialog.Builder(ctxt)
		.setView(deleteCellView)
		.create();
		ViewUtils.setClickListener(deleteCellView, R.id.delete_cell_dialog_no, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ViewUtils.setClickListener(deleteCellView, R.id.delete_cell_dialog_yes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm action runs before dismissal, so the list is already updated when
				// the dialog closes. The no button only dismisses.
				onYes.onClick(v);
				dialog.dismiss();
			}
		});
		

		return dialog;
	}
}
