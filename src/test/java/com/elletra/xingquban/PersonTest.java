/*
 * Robolectric test of the profile reached from the user's page: it shows the user and their
 * babies, adds a baby through the date picker after first trying with an empty name and then
 * offline, and finally logs out and checks that the old token is refused.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.login.Login;
import com.elletra.xinquban.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** The profile with its babies, adding a baby, logging out. */
public class PersonTest extends PersonalTestBase {

	@Test
	public void profileAddBabyAndLogout() throws Exception {
		User me = loginAs(USER7);
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitText(my, R.id.my_niCheng, "月月妈妈");
		my.findViewById(R.id.rl_face).performClick();
		Intent intent = started(my, PersonActivity.class);

		// The controller is kept so that the profile can be restarted later to reload its baby
		// list.
		ActivityController<PersonActivity> c = Robolectric.buildActivity(PersonActivity.class, intent).setup();
		final PersonActivity p = c.get();
		assertEquals("月月妈妈", text(p, R.id.tv_nickname));
		assertEquals("13800000007", text(p, R.id.tv_mobile));
		assertEquals("等级：二年级", text(p, R.id.tv_grade));
		ListView babies = waitList(p, R.id.lv_baby, null);
		assertNotNull(findText(babies.getAdapter().getView(0, null, babies), "月月"));

		clickText(p, "添加宝宝");
		AddBabyActivity add = Robolectric.buildActivity(AddBabyActivity.class, started(p, AddBabyActivity.class))
				.setup().get();
		add.findViewById(R.id.tv_chusheng).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March: the field must show 2019年3月 and the
		// server must store child_month 03.
		picker.updateDate(2019, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitText(add, R.id.tv_chusheng, "2019年3月");
		add.findViewById(R.id.rb_female).performClick();
		add.findViewById(R.id.ib_addbaby_tijiao).performClick();// 没有昵称
		assertNotNull(ShadowToast.getLatestToast());
		assertFalse(add.isFinishing());
		// A nanoTime remainder of at most five digits keeps the name distinct across runs.
		final String name = "小宝" + System.nanoTime() % 100000;
		((EditText) add.findViewById(R.id.et_name)).setText(name);
		// Offline, the submit must toast the failure and keep the screen open, so the same input
		// can be sent again.
		offline = true;
		add.findViewById(R.id.ib_addbaby_tijiao).performClick();
		waitToast("网络连接失败");
		assertFalse(add.isFinishing());
		offline = false;
		add.findViewById(R.id.ib_addbaby_tijiao).performClick();
		waitFor("baby added", finishing(add));

		// Stopping and restarting the profile makes it fetch the list again, with the new baby
		// expected last.
		c.pause().stop().restart().resume();
		waitFor("baby listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView lv = (ListView) p.findViewById(R.id.lv_baby);
				int last = lv.getAdapter().getCount() - 1;
				return findText(lv.getAdapter().getView(last, null, lv), name) != null;
			}
		});
		ListView lv = (ListView) p.findViewById(R.id.lv_baby);
		View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// The age counts years from the birth year only, so a 2019 birth reads as the current year
		// minus 2019 whatever the month.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 2019) + "岁",
				((TextView) row.findViewById(R.id.tv_age)).getText().toString());
		JSONArray stored = api("Children/list", "").getJSONArray("data");
		JSONObject baby = stored.getJSONObject(stored.length() - 1);
		// child_sex 2 is what choosing female must store.
		assertEquals(name + "/2/2019/03", baby.getString("child_name") + "/" + baby.getString("child_sex") + "/"
				+ baby.getString("child_year") + "/" + baby.getString("child_month"));

		clickText(p, "退出登录");
		waitFor("logged out", finishing(p));
		started(p, Login.class);
		assertNull(app().getCurrentUser());
		// After logout the old token must be refused: a direct call to the person endpoint must
		// answer status 301.
		JSONObject after = new JSONObject(call("GET", AppConstants.MY_PERSON + "?uid=7&token=" + me.getToken(), null));
		assertEquals(301, after.getInt("status"));
	}

	/**
	 * Condition for waitFor that turns true once the given activity is finishing.
	 */
	static Callable<Boolean> finishing(final android.app.Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}
}
