/*
 * Robolectric tests of booking a trial lesson and adding an institution, run against the test
 * server. The first test adds a baby through the API and checks that the booking form is prefilled
 * from it: name, age from birth year, sex and phone. It then checks that a missing parent's name
 * shows an OperatingStateDialog and creates no order, and that a complete form closes the screen
 * and stores an order for institution 4. The second test checks that an empty address is refused
 * and that a full form is stored with the user's id. The third test goes offline; the booking
 * screen must stay open, and the add screen must show exactly one new toast.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elletra.xinquban.R;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.widget.OperatingStateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Book a trial lesson (form filled from the first baby); add an institution. */
public class BookingTest extends InstTestBase {

	@Test
	public void booksTrialWithFormFilledFromFirstBaby() throws Exception {
		user = loginAs("13800000006");
		// Sets the birth year five years back, so the form should show age 5 whatever the current
		// year is.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 5;
		call("POST", AppConstants.ADD_BABY, "uid=6&token=" + user.getToken() + "&childName=" + enc("豆豆")
				+ "&childSex=2&childYear=" + year + "&childMonth=3");
		InstitutionDetailActivity detail = start(InstitutionDetailActivity.class,
				new Intent(app(), InstitutionDetailActivity.class).putExtra("institutionId", "4"));
		click(detail, "预约试听");
		BookingAuditionActivity book = follow(detail, BookingAuditionActivity.class);
		waitText((TextView) book.findViewById(R.id.et_baby_name), "豆豆");
		assertEquals("5", ((TextView) book.findViewById(R.id.et_age)).getText().toString());
		// childSex=2 sent above is expected to check this button.
		assertTrue(((RadioButton) book.findViewById(R.id.rb_queen)).isChecked());
		assertEquals("13800000006", ((TextView) book.findViewById(R.id.et_phone)).getText().toString());

		click(book, "确认预约"); // no parent's name yet
		assertTrue(ShadowDialog.getLatestDialog() instanceof OperatingStateDialog);
		// No order of type 1 may exist yet after the refusal.
		assertEquals(0, list("Orders/list", "orderType=1&page=1&num=100").length());

		((TextView) book.findViewById(R.id.et_parent_name)).setText("王");
		click(book, "确认预约");
		waitFinished(book);
		JSONObject order = list("Orders/list", "orderType=1&page=1&num=100").getJSONObject(0);
		assertEquals("4", order.getString("org_id"));
	}

	@Test
	public void addsInstitutionAndRefusesAnEmptyField() throws Exception {
		user = loginAs("13800000006");
		AddInstitutionActivity add = start(AddInstitutionActivity.class, new Intent(app(), AddInstitutionActivity.class));
		((TextView) add.findViewById(R.id.et_institution_name)).setText("启明星围棋社");
		((TextView) add.findViewById(R.id.et_institution_content)).setText("少儿围棋启蒙");
		click(add, "提交"); // no address
		// The refusal shows a dialog, and no institution reaches the server.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, added("启明星围棋社"));

		((TextView) add.findViewById(R.id.et_institution_address)).setText("朝阳区建国路1号");
		ShadowDialog.getLatestDialog().dismiss();
		click(add, "提交");
		// Submission is asynchronous, so the server is polled until the new name appears.
		waitFor("the institution stored", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return added("启明星围棋社") != null;
			}
		});
		JSONObject org = added("启明星围棋社");
		assertEquals("朝阳区建国路1号", org.getString("org_address"));
		assertEquals("6", org.getString("user_id"));
	}

	/** Without network the booking and the new institution say so; the forms stay to be sent again. */
	@Test
	public void bookingAndAddingWithoutNetworkSaySo() throws Exception {
		user = loginAs("13800000005");
		BookingAuditionActivity book = start(BookingAuditionActivity.class,
				new Intent(app(), BookingAuditionActivity.class).putExtra("institutionId", 4));
		((TextView) book.findViewById(R.id.et_baby_name)).setText("果果");
		((TextView) book.findViewById(R.id.et_age)).setText("6");
		((TextView) book.findViewById(R.id.et_parent_name)).setText("张");
		offline = true;
		click(book, "确认预约");
		waitFailed(book);
		// The form stays open so it can be sent again.
		assertTrue(!book.isFinishing());

		AddInstitutionActivity add = start(AddInstitutionActivity.class, new Intent(app(), AddInstitutionActivity.class));
		((TextView) add.findViewById(R.id.et_institution_name)).setText("小画笔画室");
		((TextView) add.findViewById(R.id.et_institution_address)).setText("海淀区中关村大街2号");
		// Counted before submitting, so exactly one failure toast must follow.
		int toasts = ShadowToast.shownToastCount();
		click(add, "提交");
		waitFailed(add);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/** The institution with this name that the server holds, looked up by id; null if none. */
	private JSONObject added(String name) throws Exception {
		// Probes ids from 15 upward until Org/detail answers something other than a JSON object,
		// so the search ends at the first missing id.
		for (int id = 15;; id++) {
			Object org = get("Org/detail", "orgId=" + id);
			if (!(org instanceof JSONObject)) {
				return null;
			}
			if (name.equals(((JSONObject) org).getString("org_name"))) {
				return (JSONObject) org;
			}
		}
	}

	/**
	 * Package-private so that ActivitiesTest can wait on its own booking screen too.
	 */
	static void waitFinished(final Activity activity) throws Exception {
		waitFor("the screen closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
