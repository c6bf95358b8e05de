/*
 * Drives the group-activity screens under Robolectric against the app's server. Each test logs a
 * user in and opens the activities screen the way the group's detail does. It then acts through
 * the widgets and checks both the widgets and the server's lists, read through the API helpers
 * inherited from GroupTestBase. The chain toActivitiesOfGroup1, openActivitiesOfGroup1,
 * activitiesOfGroup1 hands each test the screen at the depth it needs: the Intent, the started
 * screen, or a list with rows. The static offline flag is shared state that makes requests fail,
 * and the tests set it back to false before they need the network again.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xingquban.entity.ActivitiesElement;
import com.elletra.xingquban.util.UnitConverterUtil;
import com.elletra.xingquban.widget.DatePicker;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xingquban.widget.TimePicker;
import com.elletra.xinquban.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Creating a group activity (an empty field is refused), the list and joining one,
 * only by members, and the user's activities grouped by group; a member reaches 发起活动 from the
 * group's detail. Rows bound anew, loads and submits that fail, screens re-created, the wheels.
 */
public class GroupActivitiesTest extends GroupTestBase {

	/**
	 * Types text into one of the create form's fields, found by view id.
	 */
	private static void fill(CreateGroupActivitiesActivity create, int id, String text) {
		((EditText) create.findViewById(id)).setText(text);
	}

	/** 群活动 of group 1, as the user with this mobile opens it from the group's detail. */
	private static GroupActivitiesActivity openActivitiesOfGroup1(String mobile) throws Exception {
		// Always goes through the detail screen online, then starts the list screen from the
		// Intent that the detail's tap produced.
		return start(GroupActivitiesActivity.class, toActivitiesOfGroup1(mobile, false));
	}

	/** The Intent the group's detail builds for 群活动 (with the network taken away before the tap, if offline). */
	private static Intent toActivitiesOfGroup1(String mobile, boolean offline) throws Exception {
		loginAs(mobile);
		GroupDetailActivity detail = start(GroupDetailActivity.class, with(GroupDetailActivity.class, group(mobile, GROUP1)));
		// MEMBER waits for the exit button and anyone else waits for the apply button; either one
		// showing means the detail has finished loading its membership, so the later tap does not
		// hit a half-built screen.
		waitShown(detail.findViewById(MEMBER.equals(mobile) ? R.id.b_exit_group : R.id.b_apply_join));
		// Set only after the detail has loaded, so when it is true the failure lands on the list
		// screen's own first load and not on the detail's.
		AppTestBase.offline = offline;
		click(detail, "群活动");
		return started(detail, GroupActivitiesActivity.class);
	}

	/**
	 * Opens group 1's activities for this user and waits for the list to hold rows before
	 * returning it.
	 */
	private static ListView activitiesOfGroup1(String mobile) throws Exception {
		ListView list = (ListView) openActivitiesOfGroup1(mobile).findViewById(R.id.lv_activities);
		waitRows(list, 1);
		return list;
	}

	@Test
	public void memberCreatesAnActivityAndAnEmptyFieldIsRefused() throws Exception {
		GroupActivitiesActivity activities = openActivitiesOfGroup1(MEMBER);
		assertEquals(View.VISIBLE, activities.findViewById(R.id.tv_create_activies).getVisibility());
		activities.findViewById(R.id.tv_create_activies).performClick();
		CreateGroupActivitiesActivity create = follow(activities, CreateGroupActivitiesActivity.class);

		// The remainder by 100000 keeps at most the last five digits of the clock as a suffix, so
		// a repeated run on the same server still finds a distinct name.
		String name = "亲子烘焙" + System.currentTimeMillis() % 100000;
		fill(create, R.id.et_activity_name, name);
		fill(create, R.id.et_activity_address, "社区活动室");
		// Count, date and time are still empty here, so the submit must be refused with the state
		// dialog instead of a request.
		click(create, "发起");
		assertTrue(ShadowDialog.getLatestDialog() instanceof OperatingStateDialog);
		fill(create, R.id.et_activity_person_count, "8");
		create.findViewById(R.id.tv_date).performClick();
		settle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 4 is May, which the field shows as
		// 2030-05-01.
		date.updateDate(2030, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		create.findViewById(R.id.tv_time).performClick();
		settle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 9 and minute 5 come back in the field padded to two digits each, as 09:05.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2030-05-01", ((TextView) create.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("09:05", ((TextView) create.findViewById(R.id.tv_time)).getText().toString());
		click(create, "发起");
		// A successful submit returns to the list with isJoined set, so the list screen reopens in
		// member mode.
		Intent back = started(create, GroupActivitiesActivity.class);
		assertTrue(back.getBooleanExtra("isJoined", false));

		// num=1000 fetches the whole list in one page; the checks read index 0, relying on the new
		// activity coming first.
		JSONArray list = apiList(MEMBER, "GroupActivity/list", "groupId=1&page=1&num=1000");
		JSONObject act = list.getJSONObject(0);
		assertEquals(name, act.getString("group_act_name"));
		assertEquals("8", act.getString("group_act_limit"));
		assertEquals("09:05", act.getString("group_act_time"));
	}

	@Test
	public void memberJoinsAnActivityOfTheListAndAStrangerCannot() throws Exception {
		String name = "绘本共读" + System.currentTimeMillis() % 100000;
		// Takes STRANGER out of group 1, so it is a non-member whatever earlier tests left behind.
		api(STRANGER, "POST", "Group/out", "groupId=1");
		// OWNER creates the activity directly on the server, which leaves the list screen as the
		// only UI under test.
		api(OWNER, "POST", "GroupActivity/do", "groupId=1&groupActName=" + enc(name) + "&groupActAddress=" + enc("图书馆")
				+ "&groupActLimit=5&groupActYear=2030&groupActDate=07-01&groupActTime=15:00");
		ListView list = activitiesOfGroup1(STRANGER);
		assertEquals(View.GONE, row(list, indexOf(list, name)).findViewById(R.id.b_operation).getVisibility());

		list = activitiesOfGroup1(MEMBER);
		View row = row(list, indexOf(list, name));
		// The count reads joined/limit; 5 is the limit sent above.
		assertEquals("1/5", text(row, R.id.tv_person_count));
		assertEquals(View.VISIBLE, row.findViewById(R.id.b_operation).getVisibility());
		row.findViewById(R.id.b_operation).performClick();
		waitToast("恭喜您您的参加请求已发送，等待后台人员确认！");
		JSONObject act = apiList(MEMBER, "GroupActivity/list", "groupId=1&page=1&num=1000").getJSONObject(0);
		assertEquals(name, act.getString("group_act_name"));
		// Status 1 is the server's record of a sent join request, matching the toast that says it
		// awaits confirmation.
		assertEquals("1", act.getString("group_record_status"));
	}

	@Test
	public void myActivitiesAreGroupedByGroupAndOpenInOrder() throws Exception {
		GroupActivitiesActivity activities = openActivitiesOfGroup1(MEMBER);
		activities.findViewById(R.id.rb_my_group_activities).performClick();
		settle();
		ListView list = (ListView) activities.findViewById(R.id.lv_my_activities);
		waitRows(list, 2);
		JSONArray mine = apiList(MEMBER, "GroupActivity/myActListAll", "page=1&num=1000");
		// While every group is collapsed, there is one top-level row per group returned by
		// myActListAll.
		assertEquals(mine.length(), list.getCount());
		int i = indexOf(list, "阳光幼儿园大一班家长群");
		JSONArray acts = mine.getJSONObject(i).getJSONArray("act_list");
		assertTrue(acts.length() >= 2);
		// Expanding group i inserts its activities right after it, in server order, so child k
		// sits at position i + 1 + k.
		clickItem(list, i);
		for (int k = 0; k < acts.length(); k++) {
			ActivitiesElement child = (ActivitiesElement) list.getItemAtPosition(i + 1 + k);
			assertEquals(acts.getJSONObject(k).getString("group_act_name"), child.getOutlineTitle());
		}
		assertEquals(View.VISIBLE, row(list, i + 1).findViewById(R.id.ll_child).getVisibility());
		// 成员看得到自己活动的参加状态
		assertEquals(View.VISIBLE, row(list, i + 1).findViewById(R.id.b_operation).getVisibility());
	}

	@Test
	public void theMinuteWheelReportsTheTime() throws Exception {
		SetGroupTimeActivity set = start(SetGroupTimeActivity.class, null);
		TimePicker picker = (TimePicker) set.findViewById(R.id.tp_timepicker);
		int minute = picker.getMinute();
		// 向上拖动分钟滚轮三格
		View minutes = picker.getChildAt(2);
		// Each wheel item is 24dp tall, so lifting the finger by three items' height in pixels
		// advances the minute by three. The value wraps past 59, which is why the check uses % 60:
		// for example, 58 becomes 1.
		minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200 - 3 * UnitConverterUtil.dip2px(set, 24), 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200 - 3 * UnitConverterUtil.dip2px(set, 24), 0));
		assertEquals((minute + 3) % 60, picker.getMinute());
		click(set, "保存");
		// The saved result has the hour unpadded and the minute padded, so 9 and 5 give 9:05.
		assertEquals(picker.getHourOfDay() + ":" + String.format("%02d", picker.getMinute()),
				shadowOf(set).getResultIntent().getStringExtra("time"));
	}

	/**
	 * Returns the activity with exactly this name from group 1's full list as MEMBER sees it, or
	 * null when none matches. Unlike reading index 0, it does not depend on the server's order.
	 */
	private static JSONObject act(String name) throws Exception {
		JSONArray all = apiList(MEMBER, "GroupActivity/list", "groupId=1&page=1&num=1000");
		for (int i = 0; i < all.length(); i++) {
			if (name.equals(all.getJSONObject(i).getString("group_act_name"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void eachRowKeepsItsOwnJoinButtonAndAJoinStaysShown() throws Exception {
		// The first name gets a limit of 1 and fills up; the second gets a limit of 5 and stays
		// open.
		String full = "满员活动" + System.currentTimeMillis() % 100000, open = "开放活动" + System.currentTimeMillis() % 100000;
		for (String name : new String[] {full, open}) {
			api(OWNER, "POST", "GroupActivity/do", "groupId=1&groupActName=" + enc(name) + "&groupActAddress=" + enc("图书馆")
					+ "&groupActLimit=" + (full.equals(name) ? 1 : 5) + "&groupActYear=2030&groupActDate=07-01&groupActTime=15:00");
		}
		ListView list = activitiesOfGroup1(MEMBER);
		int o = indexOf(list, open);
		// 满员活动的行（按钮隐藏）复用给开放的活动，再复用给已参加的活动
		View recycled = row(list, indexOf(list, full));
		// A row built for the full activity starts with its join button hidden.
		assertEquals(View.GONE, recycled.findViewById(R.id.b_operation).getVisibility());
		// Rebinding that same View to the open activity must show the button again. If the adapter
		// only ever hid the button, this check would fail.
		recycled = list.getAdapter().getView(o, recycled, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.b_operation).getVisibility());
		// Bound a third time, now to a fixture activity MEMBER has already joined. The tap on this
		// row must act on that activity alone.
		recycled = list.getAdapter().getView(indexOf(list, "周末亲子手工课"), recycled, list);
		recycled.findViewById(R.id.b_operation).performClick();
		// Two settle passes give the tap's request and its callback time to run before the check.
		settle();
		settle();
		// An empty status means MEMBER still has no join record for the open activity, so the
		// recycled row did not send a join for it.
		assertEquals("", act(open).getString("group_record_status"));

		// The first tap fails offline and must leave the button usable, so the second tap, made
		// online, goes through.
		offline = true;
		row(list, o).findViewById(R.id.b_operation).performClick();
		waitToast("网络连接失败");
		offline = false;
		row(list, o).findViewById(R.id.b_operation).performClick();
		waitToast("恭喜您您的参加请求已发送，等待后台人员确认！");
		// The same row is then rebound by row(), and it must show the waiting image from its saved
		// state.
		assertEquals("1", act(open).getString("group_record_status"));
		// 重绘的行仍显示等待中
		assertEquals(list.getResources().getDrawable(R.drawable.dengdaizhong).getConstantState(),
				row(list, o).findViewById(R.id.b_operation).getBackground().getConstantState());
	}

	@Test
	public void listsThatCannotLoadSaySoAndStopLoading() throws Exception {
		// The detail loads online and the flag goes false... offline only just before the tap, so
		// the list's own load is the one that fails.
		GroupActivitiesActivity activities = start(GroupActivitiesActivity.class, toActivitiesOfGroup1(MEMBER, true));
		waitToast("网络连接失败");
		// The loading view must go away after a failed load, not only after a successful one.
		assertFalse(loadingShown(activities));
		// Clears the recorded toasts so the second wait cannot pass on the first failure's toast.
		ShadowToast.reset();
		activities.findViewById(R.id.rb_my_group_activities).performClick();
		waitToast("网络连接失败");
		assertFalse(loadingShown(activities));
	}

	@Test
	public void theScreensSurviveRecreationAndAFailedSubmitIsTold() throws Exception {
		// A controller is kept instead of start so the screen can be recreated, as on rotation.
		// Each recreate builds a new instance, so views are looked up again through screen.get().
		ActivityController<GroupActivitiesActivity> screen = Robolectric.buildActivity(GroupActivitiesActivity.class,
				toActivitiesOfGroup1(MEMBER, false)).setup();
		waitRows((ListView) screen.get().findViewById(R.id.lv_activities), 1);
		screen.recreate();
		waitRows((ListView) screen.get().findViewById(R.id.lv_activities), 1);
		screen.get().findViewById(R.id.rb_my_group_activities).performClick();
		settle();
		waitRows((ListView) screen.get().findViewById(R.id.lv_my_activities), 1);
		// The screen is recreated while on the my-activities tab, and that list must load again
		// afterwards.
		screen.recreate();
		settle();
		waitRows((ListView) screen.get().findViewById(R.id.lv_my_activities), 1);

		screen.get().findViewById(R.id.tv_create_activies).performClick();
		// Builds the create screen from the Intent the list started, again under a controller so
		// it can be recreated.
		ActivityController<CreateGroupActivitiesActivity> create = Robolectric.buildActivity(CreateGroupActivitiesActivity.class,
				started(screen.get(), CreateGroupActivitiesActivity.class)).setup();
		fill(create.get(), R.id.et_activity_name, "亲子跳绳");
		create.get().findViewById(R.id.tv_date).performClick();
		settle();
		// 日期对话框开着时转屏
		create.recreate();
		settle();
		// The latest dialog is read after the recreate; confirming it must still write into the
		// new instance's date field.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 5 is June, hence 2030-06-01.
		date.updateDate(2030, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("2030-06-01", ((TextView) create.get().findViewById(R.id.tv_date)).getText().toString());
		create.get().findViewById(R.id.tv_time).performClick();
		settle();
		create.recreate();
		settle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("10:30", ((TextView) create.get().findViewById(R.id.tv_time)).getText().toString());
		// The date and the name entered before the second recreate must both survive it.
		assertEquals("2030-06-01", ((TextView) create.get().findViewById(R.id.tv_date)).getText().toString());
		assertEquals("亲子跳绳", ((TextView) create.get().findViewById(R.id.et_activity_name)).getText().toString());
		fill(create.get(), R.id.et_activity_address, "社区活动室");
		fill(create.get(), R.id.et_activity_person_count, "6");
		// Every field is filled, so the submit can fail only on the network, and that failure must
		// be shown.
		offline = true;
		click(create.get(), "发起");
		waitToast("网络连接失败");
	}

	/** Drags the wheel down by this many items (up when negative), as a finger does. */
	private static void turn(View wheel, int items) {
		// The finger ends items times the 24dp item height below y=200. For example, items = -2
		// ends two item heights above the start, and the DOWN, MOVE, UP sequence is read by the
		// wheel as one drag.
		int y = 200 + items * UnitConverterUtil.dip2px(wheel.getContext(), 24);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void theDateWheelsKeepTheChosenMonth() throws Exception {
		SetGroupDateActivity set = start(SetGroupDateActivity.class, null);
		DatePicker picker = (DatePicker) set.findViewById(R.id.dp_date);
		// This year's February, so its last day (28 or 29) follows leap years.
		Calendar february = Calendar.getInstance();
		february.set(february.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
		// 三月 31 日转到二月：落在二月的最后一天
		turn(picker.getChildAt(2), picker.getMonth() - 3);
		// Child 4 is the day wheel, turned to day 31 in the same way.
		turn(picker.getChildAt(4), picker.getDay() - 31);
		// One item down turns March into February. Day 31 does not exist there, so the day must
		// clamp to February's last day.
		turn(picker.getChildAt(2), 1);
		assertEquals(2, picker.getMonth());
		assertEquals(february.getActualMaximum(Calendar.DATE), picker.getDay());
		// 二月 15 日转到四月，日滚轮有 30 日
		turn(picker.getChildAt(4), picker.getDay() - 15);
		turn(picker.getChildAt(2), -2);
		turn(picker.getChildAt(4), -15);
		click(set, "保存");
		// Month and day are padded to two digits in the saved date.
		assertEquals(february.get(Calendar.YEAR) + "-04-30", shadowOf(set).getResultIntent().getStringExtra("date"));
	}
}
