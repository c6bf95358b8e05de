/*
 * Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library;
 * the served com.github.chrisbanes.pulltorefresh:library:2.1.1 apklib has no isFooterShown(), which
 * FindInstitutionActivity calls): the texts a loading row shows while it is pulled, past the point of
 * release, and while the list refreshes.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
