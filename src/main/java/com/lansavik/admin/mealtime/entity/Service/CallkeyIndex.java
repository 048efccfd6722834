/*
 * Bundles one scene, its list of banners and the query config into a single object.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

/**
 * 喊一声
 */

public class CallkeyIndex {
    public CallKeyIndexScene Scene;

    public List<BannerDto> Banners;

    public CallkeyConfig QueryConfig;
}
