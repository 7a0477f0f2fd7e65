/*
 * Checks under Robolectric that UVPanoLoad builds a new small preview and a new thumb preview on
 * each getter call when it has a context. With a null context both getters give null.
 */
package com.rallario.uvpanorama.UVPanorama.UVPanoUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoSmallPreview;
import com.rallario.uvpanorama.UVPanorama.Panorama.IUVPanoThumbPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UVPanoLoadTest {
    @Test
    public void loadsANewRendererOfEachKindPerCall() {
        UVPanoLoad load = new UVPanoLoad(RuntimeEnvironment.getApplication());
        IUVPanoSmallPreview smallPreview = load.getSmallPreview();
        assertNotNull(smallPreview);
        // assertNotSame shows there is no caching: each call returns another object.
        assertNotSame(smallPreview, load.getSmallPreview());
        IUVPanoThumbPreview thumbPreview = load.getThumbPreview();
        assertNotNull(thumbPreview);
        assertNotSame(thumbPreview, load.getThumbPreview());

        // Without a context nothing is loaded, and the getters return null instead of throwing.
        UVPanoLoad noContext = new UVPanoLoad(null);
        assertNull(noContext.getSmallPreview());
        assertNull(noContext.getThumbPreview());
    }
}
