/*
 * Wraps a list of APBanner objects as a model. The constructor and the setter store the given list
 * itself, so later changes to that list show through getBanners.
 */
package com.calletro.model;

import java.util.List;

public class APBannersContainer extends APModel {

    protected List<APBanner> banners;

    public APBannersContainer(List<APBanner> banners) {
        this.banners = banners;
    }

    public List<APBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<APBanner> banners) {
        this.banners = banners;
    }
}
