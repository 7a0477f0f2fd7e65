package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import android.graphics.Bitmap;

/**
 * Plain value holder for one panorama image's layout and shake state. No setter derives or checks
 * another field.
 */
public class UVPanoHolder {
    /**
     * At -1 (unset), both isThumb and isBigImage return false.
     */
    private int mIsThumb = -1;  //0:normal view;1:thumb view
    private int mWidth;  //width of the img
    private int mHeight; //height of the img
    private int mLeft;  //left of the img when displayed
    private int mTop;  //top of the img when displayed
    /**
     * Not computed from mLeft and mWidth; callers must set it themselves.
     */
    private int mRight; // mLeft + mWidth
    private int mBottom;
    public static final int TOP_TO_BOTTOM_ERROR = 0;
    public static final int BOTTOM_TO_TOP_ERROR = 1;
    public static final int RIGHT_TO_LEFT = 2; //right to left
    public static final int LEFT_TO_RIGHT = 3;  //left to right
    /**
     * Defaults to LEFT_TO_RIGHT, so isDirection(LEFT_TO_RIGHT) is true before any set.
     */
    private int mDirection = LEFT_TO_RIGHT; //mDirection of shake
    private int mShakeStatus = -1;   // the status of when the device shakes, see STS_PANO_CAPTURE_xx
    private int mShakeX = 0; //the X shift of the the this img when displayed
    private int mShakeY = 0; //the Y shift of the the this img when displayed
    private Bitmap mThumbnail = null;    //thumb bitmap when the img is the last one
    public static final int STS_PANO_CAPTURE_IDLE = 1;
    public static final int STS_PANO_CAPTURE_PROGRESS_CMD = 2;
    public static final int STS_PANO_CAPTURE_STOP_CMD = 3;
    public static final int STS_PANO_CAPTURE_WIDTH_FULL_STOP = 4;
    public static final int STS_PANO_CAPTURE_OPPOSITE_DIRECTION_STOP = 5;
    public static final int STS_PANO_CAPTURE_UP_OUT_STOP = 6;
    public static final int STS_PANO_CAPTURE_DOWN_OUT_STOP = 7;
    public static final int STS_PANO_CAPTURE_WRONG_DIRECTION_ERR_STOP = 8;
    public static final int STS_PANO_CAPTURE_UNKNOWN_ERR_STOP = 8;
    public static final int STATUS_LITTLE_QUICK = 4;

    public void setIsThumb(int isThumb) {
        mIsThumb = isThumb;
    }

    public int getIsThumb() {
        return mIsThumb;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setLeft(int left) {
        mLeft = left;
    }

    public int getLeft() {
        return mLeft;
    }

    public void setTop(int top) {
        mTop = top;
    }

    public int getTop() {
        return mTop;
    }

    public void setRight(int right) {
        mRight = right;
    }

    public int getRight() {
        return mRight;
    }

    public void setBottom(int bottom) {
        mBottom = bottom;
    }

    public int getBottom() {
        return mBottom;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setShakeStatus(int shakeStatus) {
        mShakeStatus = shakeStatus;
    }

    public int getShakeStatus() {
        return mShakeStatus;
    }

    public void setShakeX(int shakeX) {
        mShakeX = shakeX;
    }

    public int getShakeX() {
        return mShakeX;
    }

    public void setShakeY(int shakeY) {
        mShakeY = shakeY;
    }

    public int getShakeY() {
        return mShakeY;
    }

    public void setThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public boolean isDirection(int direction) {
        return mDirection == direction;
    }

    public boolean isThumb() {
        return mIsThumb == 1;
    }

    public boolean isBigImage() {
        return mIsThumb == 0;
    }
}
