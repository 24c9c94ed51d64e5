/*
 * Handles the last step of sending a report. It resolves city and state from the stored ZIP code,
 * looks up legislators for the stored address, and shows up to two senators and one representative
 * as toggles. It then sends the report held by CurrentReport. Each step runs in the previous
 * step's success callback, and any failure replaces the loading view with the error view. With a
 * picture, the image is posted first and its URL goes with the messages. Success logs the report,
 * prepends it to ReportHistory, clears CurrentReport and shows the thank-you screen.
 */
package com.garvefen.imstuck.controllers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.CurrentReport;
import com.garvefen.imstuck.models.Legislator;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.ReportHistory;
import com.garvefen.imstuck.models.StuckType;
import com.garvefen.imstuck.models.UserInfo;
import com.garvefen.imstuck.services.LegislatorUtils;
import com.garvefen.imstuck.services.SpamCongressUtils;
import com.garvefen.imstuck.services.UgcUtils;
import com.garvefen.imstuck.services.ZipcodeUtils;
import com.garvefen.imstuck.utils.FragmentUtils;
import com.garvefen.imstuck.utils.JsonUtils;
import com.garvefen.imstuck.utils.MapUtils;
import com.garvefen.imstuck.utils.NetworkUtils;
import com.garvefen.imstuck.utils.ToastUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Controller for the 'send report view,' which allows the user to specify the recipients for a given report.
 * An actual report is currently saved to CurrentReport.
 */
public class SendReportViewController extends LifecycleDispatchFragment {	
	/**
	 * @return Fragment for the send report view.
	 */
	public static Fragment create(Context ctxt) {
		return Fragment.instantiate(ctxt, SendReportViewController.class.getName(), new Bundle());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.send_report_view, container, false);
		// Loading shows at once because the lookups below are asynchronous, and results arrive
		// only through their callbacks.
		view.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
		
		// Retrieve the user's city and state using the zipcode utilities class.
		ZipcodeUtils.lookupCityState(UserInfo.getInstance().getInfo(UserInfo.Field.ZIP_CODE),
									 createOnZipcodeRetrievedListener(view),
									 new ZipcodeUtils.OnError() {
									 	public void trigger(Exception ex) {
									 		presentErrorView(view);
									 	}
		});
		
		// Initialize select/deselect behavior for each of the three buttons.
		for (int buttonId : Arrays.asList(R.id.send_report_senate_one_button, R.id.send_report_senate_two_button, R.id.send_report_house_button)) {
			ImageButton button = (ImageButton) view.findViewById(buttonId);
			// All three recipients start selected. Each tap flips only its own button, and the
			// send listener reads the selection at the moment send is tapped.
			button.setSelected(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Presents an error view when an HTTP request fails.
	 */
	private void presentErrorView(View view) {
		// Swaps loading for the error view; loaded_view is not touched here.
		view.findViewById(R.id.loading_view).setVisibility(View.GONE);
		view.findViewById(R.id.error_view).setVisibility(View.VISIBLE);
	}
	
	/**
	 * @return Listener that is invoked when retrieving the user's city/state from their ZIP code succeeds.
	 * The results of this call are used to perform a legislator lookup.
	 */
	private ZipcodeUtils.OnSuccess createOnZipcodeRetrievedListener(final View view) {
		return new ZipcodeUtils.OnSuccess() {
			@Override
			public void trigger(String city, String state) {
				
				// Update the user's information to include their city and state.
				UserInfo.getInstance().setInfo(UserInfo.Field.CITY, city);
				// City and state are stored in UserInfo before the legislator lookup, which reads
				// them back from there along with address and ZIP code.
				UserInfo.getInstance().setInfo(UserInfo.Field.STATE, state);
				
				// Perform a legislator lookup for the specified address.
				LegislatorUtils.
				  lookupLegislators(UserInfo.getInstance().getInfo(UserInfo.Field.ADDRESS),
						  			UserInfo.getInstance().getInfo(UserInfo.Field.CITY),
						  			UserInfo.getInstance().getInfo(UserInfo.Field.STATE),
						  			UserInfo.getInstance().getInfo(UserInfo.Field.ZIP_CODE),
						  			createOnLegislatorsRetrievedListener(view),
						  			new LegislatorUtils.OnError() {
									 	@Override
									 	public void trigger(Exception ex) {
									 		presentErrorView(view);
									 	}
						  			});
			}
		};
	}
	
	/**
	 * @return Returns a listener to be called when legislators are successfully retrieved.
	 * The legislators' names are then shown so the user can choose which officials to send their report to.
	 */
	private LegislatorUtils.OnSuccess createOnLegislatorsRetrievedListener(final View view) {
		return new LegislatorUtils.OnSuccess() {
			
			@Override
			public void trigger(List<Legislator> legislators) {
				// For an empty result the send listener is never attached, so nothing can be sent
				// from this screen.
				if (legislators.isEmpty()) {
					// If no legislators at the given address were found,
					// present the user with an 'empty view.'
					view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
					view.findViewById(R.id.loading_view).setVisibility(View.GONE);
				} else {
					
					// The lookup order is kept. For example, with [senator A, representative B,
					// senator C] the senate list is [A, C], so A takes the first slot, C the
					// second and B the house slot. Any further senators or representatives are
					// ignored.
					List<Legislator> senate = selectByBranch(legislators, Legislator.Branch.SENATE);
					Legislator sen1 = senate.size() > 0 ? senate.get(0) : null;
					Legislator sen2 = senate.size() > 1 ? senate.get(1) : null;
					
					List<Legislator> house = selectByBranch(legislators, Legislator.Branch.HOUSE);
					Legislator rep = house.isEmpty() ? null : house.get(0);
					
					// A missing legislator leaves its label with the layout's text, but its button
					// still toggles. The send listener skips null legislators whatever the
					// selection.
					if (sen1 != null) {
						ViewUtils.setText(view, R.id.send_report_senate_one, sen1.getName());
					}
					if (sen2 != null) {
						ViewUtils.setText(view, R.id.send_report_senate_two, sen2.getName());
					}
					if (rep != null) {
						ViewUtils.setText(view, R.id.send_report_house, rep.getName());
					}

					view.findViewById(R.id.loading_view).setVisibility(View.GONE);
					view.findViewById(R.id.loaded_view).setVisibility(View.VISIBLE);
					
					// The chosen legislators are captured in the listener, so the send step needs
					// no second lookup.
					ViewUtils.setClickListener(view, R.id.sender_report_send_button, createOnSendTappedListener(view, sen1, sen2, rep));
				}
			}
						
		};
	}
	
	/**
	 * @param rootView   Root view of the send report view.
	 * @param sen1       First senator, or null.
	 * @param sen2       Second senator, or null.
	 * @param rep        Representative, or null.
	 * @return Listener that sends the current report to the selected legislators.
	 */
	private View.OnClickListener createOnSendTappedListener(
							 final View rootView,
							 final Legislator sen1, final Legislator sen2, final Legislator rep) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add the selected recipients to the report.
				
				Report report = CurrentReport.getInstance().getReport();
				// A legislator is set on the report only when its button is selected and it is
				// non-null.
				if (rootView.findViewById(R.id.send_report_senate_one_button).isSelected() && sen1 != null) {
					report.setSenator1(sen1);
				}
				if (rootView.findViewById(R.id.send_report_senate_two_button).isSelected() && sen2 != null) {
					report.setSenator2(sen2);
				}
				if (rootView.findViewById(R.id.send_report_house_button).isSelected() && rep != null) {
					report.setRepresentative(rep);
				}
				// Writing the report back keeps CurrentReport as the single place the later
				// callbacks read it from.
				CurrentReport.getInstance().setReport(report);
				
				// The check reads the report's fields, not the buttons. At least one recipient
				// must be on the report before any network request starts.
				if (report.getSenator1() == null && report.getSenator2() == null && report.getRepresentative() == null) {
					// Let the user know they need at least one recipient.
					ToastUtils.createToast(getActivity(), "Please select at least one recipient.", Toast.LENGTH_SHORT).show();
				} else {
					// Loading replaces the loaded view for the whole send. If any later step
					// fails, the error view appears instead.
					rootView.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.loaded_view).setVisibility(View.GONE);

					if (report.getPicture() == null) {
						// Send out the report to the selected legislators.
						SpamCongressUtils.spamLegislator(
								report, null, UserInfo.getInstance(),
								createOnSpamCongressSucceededListener(null),
								createOnSpamCongressErrorListener(rootView));				
					} else {
						// Post the image to UGC.
						UgcUtils.post("http://imstuck.app-vendor.example", "UGC_APP_KEY_PLACEHOLDER",
								report.getPicture(),
								"I'm Stuck",
								createOnUgcPostSuccessListener(rootView),
								new UgcUtils.OnError() {
									@Override
									public void trigger(Exception ex) {
										presentErrorView(rootView);
									}
								});
					}
				}
			}
		};
	}
	
	/**
	 * @return Creates and returns a listener that is invoked when we have successfully posted our image to UGC.
	 */
	private UgcUtils.OnSuccess createOnUgcPostSuccessListener(final View rootView) {
		return new UgcUtils.OnSuccess() {
			@Override
			public void trigger(Object jsonResponse) {
				// The image URL is built from the "id" field of the post's JSON response plus a
				// fixed suffix. It is sent with the messages and later logged.
				String imageUrl = "http://ugc.app-vendor.example/gallery/" + ((Map<String, Object>) jsonResponse).get("id") + "-2.jpg";
				// The report is read again from CurrentReport rather than captured, so it carries
				// the recipients set when send was tapped.
				Report report = CurrentReport.getInstance().getReport();
				SpamCongressUtils.spamLegislator(
						report, Uri.parse(imageUrl), UserInfo.getInstance(),
						createOnSpamCongressSucceededListener(imageUrl),
						createOnSpamCongressErrorListener(rootView));				
			}
		};
	}
	
	/**
	 * @param imageUrl The URL of the image that was posted to UGC.
	 * @return Returns a listener to be called when messages to legislators are successfully sent.
	 */
	private SpamCongressUtils.OnSuccess createOnSpamCongressSucceededListener(final String imageUrl) {
		 return new SpamCongressUtils.OnSuccess() {
			public void trigger() {
								
				// Log the report to UGC.
				FragmentActivity ctxt = getActivity();
				// The log request is fired with no callbacks, so its outcome does not affect the
				// steps that follow.
				postReportToUgc(ctxt, CurrentReport.getInstance().getReport(), imageUrl);

				// Add the report to the saved history.
				List<Report> reports = ReportHistory.getInstance().getReports();
				// Inserting at index 0 keeps the history newest first, which is the order the
				// history and detail screens index into.
				reports.add(0, CurrentReport.getInstance().getReport());
				ReportHistory.getInstance().setReports(reports);
				
				// A screen left while sending has no activity to go on in; the report stays current
				// for the screen shown instead.
				if (ctxt == null) {
					return;
				}
				
				// Clear the current report.
				CurrentReport.getInstance().setReport(null);
				
				// Jump back to main menu and present thank you view.
				FragmentManager fm = ctxt.getSupportFragmentManager();
				// Popping the first back-stack entry with the inclusive flag clears every entry.
				// With three screens pushed, all three go before the thank-you view is pushed. At
				// least one entry must exist here.
				fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
								
				FragmentUtils.pushFullContentFragment(ctxt, ThankYouViewController.create(ctxt), "thank_you");
			}
		};
	}
	
	/**
	 * @return Returns a listener to be called when sending a message to a legislator fails.
	 */
	private SpamCongressUtils.OnError createOnSpamCongressErrorListener(final View rootView) {
		return new SpamCongressUtils.OnError() {
			@Override
			public void trigger(Exception ex) {
				presentErrorView(rootView);
			}
		};
	}
	
	/**
	 * @param ctxt   Activity context.
	 * @param report The report whose information is to be logged to UGC.
	 * @param picUrl A URL at which the report's image is hosted, or null if no image is available.
	 */
	public static void postReportToUgc(FragmentActivity ctxt, Report report, String picUrl) {
		// Builds a form-encoded POST body and sends it to the logging endpoint without reading any
		// reply.
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		
		// Add the report type.
		Map<StuckType, String> jamMapping = MapUtils.createMap(StuckType.TRAFFIC,      "1",
				  StuckType.SUBWAY, 	   "2",
				  StuckType.BUS,    	   "3",
				  StuckType.PLANE,  	   "4",
				  StuckType.TRAIN,  	   "5",
				  StuckType.BIKE,          "6",
				  StuckType.TRANSIT,       "7",
				  StuckType.OTHER,         "8");
		// The report type is sent as its numeric code from this table, so a new StuckType needs an
		// entry here as well.
		pairs.add(new BasicNameValuePair("jam", jamMapping.get(report.getJamType())));
		
		// Add location data as needed.
		if (report.getLatitude() != null) {
			pairs.add(new BasicNameValuePair("lat", report.getLatitude().toString()));
		}
		if (report.getLongitude() != null) {
			pairs.add(new BasicNameValuePair("lng", report.getLongitude().toString()));
		}
		
		if (picUrl != null) {
			pairs.add(new BasicNameValuePair("photo", picUrl));
		}
		
		// The UnsupportedEncodingException from building the form is caught and ignored, so the
		// log is skipped silently instead of interrupting the success flow.
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
			JsonUtils.performRequest(NetworkUtils.createHttpRequest("POST", "http://apps.app-vendor.example/apps/zipcode/logger/", entity), null, null);
		} catch (UnsupportedEncodingException ex) {
		}
	}
	
	/**
	 * @param legislators  List of all legislators.
	 * @param branch       Desired branch.
	 * @return Filtered version of the given list.
	 */
	public static List<Legislator> selectByBranch(List<Legislator> legislators, Legislator.Branch branch) {
		// Returns a new list in input order. An empty input, or a branch with no members, gives an
		// empty list, never null.
		ArrayList<Legislator> result = new ArrayList<Legislator>();
		for (Legislator leg : legislators) {
			if (leg.getBranch() == branch) {
				result.add(leg);
			}
		}
		return result;
	}
}
