/*
 * Callback that receives capture status codes with text, and shake status with a direction.
 */
package com.rallario.uvpanorama.UVPanorama.Panorama;

public interface IUVPanoCallback {
    public void onStatus(int status, String text);

    public void onShakeStatus(int status, int direction);
}
