/*
 * Checks the local course reminders against a Robolectric database, with no server: the add screen
 * saves a course, the list screen switches and deletes it, AlarmClockService turns due courses
 * into alarms, and the alarm's receiver posts the notification. Every test starts from a fresh
 * database helper and a default zone where the local hour is 12. That way the service's rule,
 * reminder day and a time still ahead today, gives the same answer whatever the real time is.
 * Courses are saved straight through BabyCourseDao and read back by name. Their isSet flag goes to
 * Y once the service has set their alarm and back to N when it is cancelled or has fired.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elletra.xingquban.broadcast.AlamrReceiver;
import com.elletra.xingquban.db.BabyCourseDao;
import com.elletra.xingquban.db.DbOpenHelper;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.service.AlarmClockService;
import com.elletra.xingquban.util.SheduleTask;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xinquban.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Local baby course reminders (no server). */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * The zone in force before the test, put back in tearDown so later tests see the real one.
	 */
	private TimeZone realZone;
	private Application app;
	private BabyCourseDao dao;

	@Before
	public void setUp() throws Exception {
		realZone = TimeZone.getDefault();
		// A fixed clock for the reminder rule: a zone where it is now 12:xx local time.
		int hourUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: at 03:xx UTC the offset is 9, giving GMT+09:00, where it is 12:xx; at 20:xx UTC
		// it is -8, giving GMT-08:00. The offset lies between -11 and +12, and %+03d writes it
		// with a sign and two digits.
		int offset = 12 - hourUtc;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		// The helper is a process-wide singleton; each test has a fresh application and database.
		Field f = DbOpenHelper.class.getDeclaredField("instance");
		// Clearing the static instance makes the next getInstance build a helper for this test's
		// application rather than reuse one bound to an earlier application.
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		dao = new BabyCourseDao(app);
	}

	@After
	public void tearDown() throws Exception {
		// Service timers outlive the test: leave them nothing to schedule.
		for (Course c : dao.getCourseList()) {
			dao.deleteBabyCourse(c.getId() + "");
		}
		// The helper is closed here, and the next setUp drops the static instance so that a new
		// helper is built.
		DbOpenHelper.getInstance(app).close();
		TimeZone.setDefault(realZone);
	}

	/**
	 * Stores a course straight through the DAO; the texts are built from the numbers, e.g.
	 * weekValue 3 and remindValue 2 give 星期3 and 提前2天. The course is read back by name to learn
	 * the id the database assigned.
	 */
	private Course save(String name, int weekValue, String time, int remindValue, int checked, String isSet) {
		Course c = new Course();
		c.setCourseName(name);
		c.setCourseTime("星期" + weekValue);
		c.setTime(time);
		c.setRemindTime("提前" + remindValue + "天");
		c.setWeekValue(weekValue);
		c.setRemindValue(remindValue);
		c.setChecked(checked);
		c.setIsSet(isSet);
		dao.saveBabyCourse(c);
		return find(name);
	}

	/**
	 * Returns the first course with this name, or null when none has it; names within a test are
	 * distinct, so the first match is the course meant.
	 */
	private Course find(String name) {
		for (Course c : dao.getCourseList()) {
			if (name.equals(c.getCourseName())) {
				return c;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<CourseActivity> open() {
		// MainActivity opens the screen with a plain explicit Intent
		ActivityController<CourseActivity> c = Robolectric.buildActivity(CourseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)).setup();
		// Idling the main looper runs anything the screen posted during setup before the test
		// looks at it.
		idle();
		return c;
	}

	/**
	 * Picks a row of the latest AlertDialog and confirms with the positive button; on the add
	 * screen index 2 gives 星期三 and index 1 gives 提前两天.
	 */
	private static void choose(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Monday=1..Sunday=7 of the day that is days ahead of today, in the (fixed) default zone. */
	private static int weekdayIn(int days) {
		// Example: on a Saturday (6), weekdayIn(2) is Monday, 1, because LocalDate wraps the week.
		return LocalDate.now(TimeZone.getDefault().toZoneId()).plusDays(days).getDayOfWeek().getValue();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarms set for this course (request code = course id, the course's name in the intent). */
	private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Course c) {
		List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			// getSavedIntent returns the Intent the PendingIntent was made from, so its extras can
			// be compared.
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (c.getCourseName().equals(i.getStringExtra("courseName"))
					&& shadowOf(a.operation).getRequestCode() == c.getId()) {
				found.add(a);
			}
		}
		return found;
	}

	private void waitForIsSet(String name, String isSet) throws Exception {
		// Polls every 50 ms for at most 100 rounds, about five seconds, because the service
		// changes isSet apart from the test thread; the final assertion names the course when the
		// flag never changes.
		for (int i = 0; i < 100 && !isSet.equals(find(name).getIsSet()); i++) {
			Thread.sleep(50);
		}
		assertEquals(name, isSet, find(name).getIsSet());
	}

	// Add a course; an empty field is refused with the dialog; the list shows it on return
	@Test
	public void addCourse_refusesEmptyField_thenListShowsIt() {
		ActivityController<CourseActivity> controller = open();
		CourseActivity courses = controller.get();
		// Opening the list screen starts AlarmClockService.
		assertEquals(AlarmClockService.class.getName(),
				shadowOf(courses).getNextStartedService().getComponent().getClassName());
		courses.findViewById(R.id.tv_addCourse).performClick();
		// Pausing and stopping the list screen stands in for leaving it for the add screen, so
		// that restart().resume() later brings it back.
		controller.pause().stop();
		Intent next = shadowOf(courses).getNextStartedActivity();
		// The add screen is built from the Intent the list screen asked to start.
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class, next).setup().get();

		((EditText) add.findViewById(R.id.et_courseName)).setText("钢琴");
		// Saving with only a name filled is refused: the dialog shows, the screen stays open and
		// nothing is stored.
		add.findViewById(R.id.tv_save).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused instanceof OperatingStateDialog && refused.isShowing());
		assertFalse(add.isFinishing());
		assertEquals(0, dao.getCourseList().size());

		add.findViewById(R.id.tv_shangke).performClick();
		choose(2);
		assertEquals("星期三", ((EditText) add.findViewById(R.id.tv_shangke)).getText().toString());
		TimePicker tp = (TimePicker) add.findViewById(R.id.tp_timepicker);
		// 18 and 5 are stored as the time 18:05, with the minutes zero-padded.
		tp.setHour(18);
		tp.setMinute(5);
		add.findViewById(R.id.tv_tiqian).performClick();
		choose(1);
		add.findViewById(R.id.tv_save).performClick();
		// A complete save finishes the add screen and starts the service again.
		assertTrue(add.isFinishing());
		assertEquals(AlarmClockService.class.getName(),
				shadowOf(add).getNextStartedService().getComponent().getClassName());

		Course c = find("钢琴");
		assertEquals("星期三", c.getCourseTime());
		assertEquals(3, c.getWeekValue());
		assertEquals("18:05", c.getTime());
		assertEquals("提前两天", c.getRemindTime());
		assertEquals(2, c.getRemindValue());
		assertEquals(1, c.getChecked());
		// A new course starts switched on (1) and not yet scheduled (N).
		assertEquals("N", c.getIsSet());

		// back on 宝贝课程 after 保存
		controller.restart().resume();
		idle();
		ListView list = (ListView) courses.findViewById(R.id.lv_cousrse);
		// One row, with the time on the name line and course, weekday and reminder joined by
		// spaces on the label.
		assertEquals(1, list.getChildCount());
		assertEquals("18:05", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("钢琴 星期三 提前两天",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
	}

	// Switch a reminder off and on (the redrawn row keeps the state); delete after confirming
	@Test
	public void switchOffAndOn_thenDeleteAfterConfirming() {
		save("舞蹈", 5, "09:30", 1, 1, "N");
		CourseActivity courses = open().get();
		ListView list = (ListView) courses.findViewById(R.id.lv_cousrse);
		((CheckBox) list.getChildAt(0).findViewById(R.id.tv_checked)).performClick();
		// The click writes checked to the database at once, before any redraw.
		assertEquals(0, find("舞蹈").getChecked());
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		idle();
		CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.tv_checked);
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals(1, find("舞蹈").getChecked());

		list.getChildAt(0).findViewById(R.id.rl_layout).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除此课表？", shadowOf(ask).getMessage().toString());
		// The neutral button cancels, and the course stays.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, dao.getCourseList().size());

		list.getChildAt(0).findViewById(R.id.rl_layout).performLongClick();
		// The positive button confirms; the course goes from the database, the adapter and the
		// list view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, dao.getCourseList().size());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());
	}

	// The service schedules a switched-on course due today, and cancels it when switched off
	@Test
	public void service_schedulesDueCourse_andCancelsWhenSwitchedOff() throws Exception {
		// The class is two days ahead and the reminder two days before, so today is the reminder
		// day, and 23:30 is still ahead at the fixed 12:xx.
		Course c = save("英语", weekdayIn(2), "23:30", 2, 1, "N");
		// The service works apart from the test thread, which is why the result is awaited through
		// isSet.
		Robolectric.buildService(AlarmClockService.class).create();
		waitForIsSet("英语", "Y");
		List<ShadowAlarmManager.ScheduledAlarm> set = alarmsFor(c);
		assertEquals(1, set.size());
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 23);
		at.set(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// The trigger is today at 23:30:00.000 in the fixed default zone.
		assertEquals(at.getTimeInMillis(), set.get(0).triggerAtTime);
		Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals(AlamrReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(c.getId(), fired.getIntExtra("id", 0));

		ContentValues off = new ContentValues();
		off.put("checked", 0);
		// Switching the course off in the database alone, with no screen involved, is enough for
		// the service to cancel the alarm and mark the course N.
		dao.updateBabyCourseStatus(c.getId(), off);
		waitForIsSet("英语", "N");
		assertEquals(0, alarmsFor(c).size());
	}

	// The rule: only the reminder day (remindValue days before class) and a time still ahead today
	@Test
	public void service_skipsOtherDays_pastTimes_andSwitchedOffCourses() throws Exception {
		// Only 美术 meets the rule: the class is three days ahead with the reminder three days
		// before, and 20:00 is still ahead. 书法's reminder is today, but 00:30 has passed. 围棋's
		// reminder is tomorrow, 游泳's class is today so its reminder was yesterday, and 篮球 is
		// switched off.
		Course due = save("美术", weekdayIn(3), "20:00", 3, 1, "N");
		Course past = save("书法", weekdayIn(1), "00:30", 1, 1, "N");
		Course tomorrow = save("围棋", weekdayIn(2), "20:00", 1, 1, "N");
		Course classToday = save("游泳", weekdayIn(0), "20:00", 1, 1, "N");
		Course off = save("篮球", weekdayIn(1), "20:00", 1, 0, "N");
		Robolectric.buildService(AlarmClockService.class).create();
		waitForIsSet("美术", "Y");
		// The extra wait after 美术 is set leaves time for further passes, so an alarm set for any
		// other course would show up.
		Thread.sleep(1200);
		assertEquals(1, alarmsFor(due).size());
		for (Course c : new Course[] { past, tomorrow, classToday, off }) {
			assertEquals(c.getCourseName(), "N", find(c.getCourseName()).getIsSet());
			assertEquals(c.getCourseName(), 0, alarmsFor(c).size());
		}
	}

	// A destroyed service polls no more
	@Test
	public void service_stopsPollingWhenDestroyed() throws Exception {
		// The service is destroyed before the due course exists, and the 2.5 s wait leaves time
		// for a pass that must not come.
		Robolectric.buildService(AlarmClockService.class).create().destroy();
		Course c = save("英语", weekdayIn(2), "23:30", 2, 1, "N");
		Thread.sleep(2500);
		assertEquals("N", find("英语").getIsSet());
		assertEquals(0, alarmsFor(c).size());
	}

	// The alarm's broadcast posts the reminder and marks the course to be scheduled again
	@Test
	public void alarm_postsReminder_andMarksCourseToScheduleAgain() throws Exception {
		// Saved as already scheduled (Y), so the receiver's reset to N can be seen.
		Course c = save("钢琴", weekdayIn(1), "21:00", 1, 1, "Y");
		// The service's alarm: an Intent to the receiver with the course's id and name
		Intent intent = new Intent(app, AlamrReceiver.class);
		intent.putExtra("id", c.getId());
		intent.putExtra("courseName", c.getCourseName());
		Calendar at = Calendar.getInstance();
		// The month is given as Calendar.MONTH, which is zero-based, together with today's date
		// and 21:00.
		new SheduleTask(app).startSheduleSpecificData(intent, c.getId(), at.get(Calendar.MONTH),
				at.get(Calendar.DATE), 21, 0);
		List<ShadowAlarmManager.ScheduledAlarm> set = alarmsFor(c);
		assertEquals(1, set.size());
		// fireAlarm sends the PendingIntent's broadcast; the receiver is then called by hand.
		alarms().fireAlarm(set.get(0));
		// Robolectric registers no manifest receiver without an intent-filter: hand the alarm's
		// broadcast to the receiver its component names, as the system does.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent is the alarm's.
		Intent broadcast = sent.get(sent.size() - 1);
		((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance())
				.onReceive(app, broadcast);
		idle();

		List<Notification> posted = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("宝贝课程提醒", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("钢琴", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// After posting, the receiver marks the course N so that the service sets it again.
		assertEquals("N", find("钢琴").getIsSet());
	}
}
