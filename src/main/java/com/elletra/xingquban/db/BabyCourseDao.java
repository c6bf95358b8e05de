/*
 * Reads and writes course reminder rows in the tb_baby_course table through a database helper
 * obtained from DbOpenHelper.getInstance. Each method opens the database it needs, checks that it
 * is open, and quietly does nothing if it is not. getCourseList turns every row into a Course, and
 * the save, delete and update methods change single rows by id.
 */
package com.elletra.xingquban.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elletra.xingquban.entity.Course;

import java.util.ArrayList;
import java.util.List;

public class BabyCourseDao {
        private String TABLE_NAME = "tb_baby_course";
        private DbOpenHelper dbHelper;

        public BabyCourseDao(Context context) {
                // The helper comes from DbOpenHelper.getInstance rather than being built here, so
                // every DAO instance goes through that factory.
                dbHelper = DbOpenHelper.getInstance(context);
        }

        /**
         * 保存某一门课程
         */
        public void saveBabyCourse(Course course) {
                // 获取可写数据库
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // If the database is not open, the course is dropped with no error or return
                // value.
                if (db.isOpen()) {
                        ContentValues values = new ContentValues();
                        // The keys must match the table's column names, because ContentValues keys
                        // become column names in the SQL statement.
                        values.put("courseName", course.getCourseName());
                        values.put("courseTime", course.getCourseTime());
                        values.put("time", course.getTime());
                        values.put("weekValue", course.getWeekValue());
                        values.put("remindTime", course.getRemindTime());
                        values.put("remindValue", course.getRemindValue());
                        values.put("checked", course.getChecked());
                        values.put("isSet", course.getIsSet());

                        //更新
                        if (db.isOpen()) {
                                // replace inserts the row, or deletes a conflicting row and
                                // inserts this one. No id is put, so whether a row is replaced
                                // rather than added depends on the table's unique constraints.
                                db.replace(TABLE_NAME, null, values);
                        }
                }
        }

        /**
         * 删除某一个课程提醒记录
         */
        public void deleteBabyCourse(String id) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db.isOpen()) {
                        // The id is bound as a string argument. An id with no matching row deletes
                        // nothing.
                        db.delete(TABLE_NAME, "id = ?", new String[] { id });
                }
        }

        /**
         * 更新某一个课程状态
         */
        public void updateBabyCourseStatus(int id, ContentValues values) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db.isOpen()) {
                        // Only the columns present in the caller's values change. The int id is
                        // turned into a string for the bind argument.
                        db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(id) });
                }
        }

        public List<Course> getCourseList() {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                List<Course> courseList = new ArrayList<Course>();

                if (db.isOpen()) {
                        // The select order fixes the cursor indexes below. For example, remindTime
                        // is index 4 and weekValue is index 5, which differs from the put order in
                        // saveBabyCourse.
                        Cursor cursor = db.rawQuery("select id,courseName,courseTime,time,remindTime,weekValue,remindValue,checked,isSet from " + TABLE_NAME, null);

                        while (cursor.moveToNext()) {
                                Course course = new Course();
                                course.setId(cursor.getInt(0));
                                course.setCourseName(cursor.getString(1));
                                course.setCourseTime(cursor.getString(2));
                                course.setTime(cursor.getString(3));
                                course.setRemindTime(cursor.getString(4));
                                course.setWeekValue(cursor.getInt(5));
                                course.setRemindValue(cursor.getInt(6));
                                course.setChecked(cursor.getInt(7));
                                // isSet is read back as a String, while the other flag columns are
                                // read with getInt.
                                course.setIsSet(cursor.getString(8));
                                courseList.add(course);

                        }
                        // Closing the cursor releases its resources. The database itself is left
                        // open.
                        cursor.close();
                }
                // The list is empty, not null, when the database is closed or the table has no
                // rows.
                return courseList;
        }

}
