/*
 * Maps a tab index to the fragment that shows that part of an institution page, feeding each
 * fragment only the data it needs.
 */
package com.elletra.xingquban;

import android.app.Fragment;

import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.entity.ParentsComment;
import com.elletra.xingquban.fragment.ParentsRatingFragment;
import com.elletra.xingquban.fragment.SchoolIntroduceFragment;
import com.elletra.xingquban.fragment.SpecialCourseFragment;

import java.util.List;

class InsitutionFragmentFactory {

	/**
	 * Index 1 gives the course list, 2 the parent comments and 3 the introduction text. Any other
	 * index returns null.
	 */
	public static Fragment getInstanceByIndex(int index, String content,
			List<ParentsComment> mCommentList, List<Course> mCourseList) {
		Fragment fragment = null;
		switch (index) {
		case 1:
			fragment = new SpecialCourseFragment(mCourseList);
			break;
		case 2:
			fragment = new ParentsRatingFragment(mCommentList);
			break;
		case 3:
			fragment = new SchoolIntroduceFragment(content);
			break;
		default:
			break;
		}

		return fragment;
	}

}
