/*
 * Holds the display settings of a component header: background colour, title and action title,
 * flags for showing the title and action image, clickability, the generic-screen flag, layout
 * name, aspect ratio, side padding and a target screen. Values come in through one of the
 * constructors and can then be changed with setters. No value is checked or converted; each getter
 * returns exactly what was stored.
 */
package com.calletro.genericapp.components.model;

public class ComponentHeaderMetaData {

	private String  mBackgroundColor;
	private String  mTitle;
	private boolean mShowTitle;
	private boolean mIsClickable;
	private boolean mIsGenericScreen;
	private String  mComponentLayout;
	private String  mActionTitle;
	private boolean mShowActionImage;
	private float   mAspectRatio;
	private int     mSidePadding;
	private String targetScreen;

	/**
	 * Sets every field except targetScreen, which stays null.
	 */
	public ComponentHeaderMetaData(String  backgroundColor, String title, boolean showTitle, boolean isClickable, boolean isGenericScreen, String componentLayout, String actionTitle, boolean showActionImage, float aspectRatio, int sidePadding) {
		mBackgroundColor = backgroundColor;
		mTitle = title;
		mShowTitle = showTitle;
		mIsClickable = isClickable;
		mIsGenericScreen = isGenericScreen;
		mComponentLayout = componentLayout;
		mActionTitle = actionTitle;
		mShowActionImage = showActionImage;
		mAspectRatio = aspectRatio;
		mSidePadding = sidePadding;
	}

	/**
	 * Sets only these four fields; title, action title and targetScreen stay null, the other flags
	 * false, aspect ratio 0.0 and side padding 0.
	 */
	public ComponentHeaderMetaData(String backgroundColor, boolean showTitle, boolean isClickable, String componentLayout) {
		mBackgroundColor = backgroundColor;
		mShowTitle = showTitle;
		mIsClickable = isClickable;
		mComponentLayout = componentLayout;
	}

	/**
	 * Leaves every field at its Java default: null strings, false flags and zero numbers.
	 */
	public ComponentHeaderMetaData() {
	}

	/**
	 * Copies through the ten-argument constructor, so the source's targetScreen is not carried
	 * over and the copy's stays null.
	 */
	public ComponentHeaderMetaData(ComponentHeaderMetaData mComponentHeaderMetaData) {
		this(mComponentHeaderMetaData.getBackgroundColor(), mComponentHeaderMetaData.getTitle(), mComponentHeaderMetaData.shouldShowTitle(),
				mComponentHeaderMetaData.isClickable(), mComponentHeaderMetaData.isGenericScreen(),
				mComponentHeaderMetaData.getComponentLayout(), mComponentHeaderMetaData.getActionTitle(),
				mComponentHeaderMetaData.shouldShowActionImage(), mComponentHeaderMetaData.getAspectRatio(),
				mComponentHeaderMetaData.getSidePadding());
	}

	public void setClickable(boolean isClickable) {
		mIsClickable = isClickable;
	}

	public boolean isClickable() {
		return mIsClickable;
	}

	public boolean isGenericScreen() {
		return mIsGenericScreen;
	}

	public String getActionTitle() {
		return mActionTitle;
	}

	public String getComponentLayout() {
		return mComponentLayout;
	}

	public float getAspectRatio() {
		return mAspectRatio;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public boolean shouldShowActionImage() {
		return mShowActionImage;
	}

	public boolean shouldShowTitle() {
		return mShowTitle;
	}

	public int getSidePadding() {
		return mSidePadding;
	}

	public void setSidePadding(int sidePadding) {
		mSidePadding = sidePadding;
	}

	public void setBackgroundColor(String backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setShowTitle(boolean showTitle) {
		mShowTitle = showTitle;
	}

	public void setIsGenericScreen(boolean isGenericScreen) {
		mIsGenericScreen = isGenericScreen;
	}

	public void setComponentLayout(String componentLayout) {
		mComponentLayout = componentLayout;
	}

	public void setActionTitle(String actionTitle) {
		mActionTitle = actionTitle;
	}

	public void setShowActionImage(boolean showActionImage) {
		mShowActionImage = showActionImage;
	}

	public void setAspectRatio(float aspectRatio) {
		mAspectRatio = aspectRatio;
	}

	public String getTargetScreen() {
		return targetScreen;
	}

	/**
	 * The only way to set targetScreen, since no constructor accepts it.
	 */
	public void setTargetScreen(String targetScreen) {
		this.targetScreen = targetScreen;
	}
}
