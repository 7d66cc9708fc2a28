/*
 * Contract for an object whose promotion and sub-promotion names can be read and replaced.
 */
package com.calletro.model.interfaces;

public interface Collectable {
    public String getPromotionName();
    public String getSubPromotionName();
    public void setPromotionName(String promotionName);
    public void setSubPromotionName(String subPromotionName);
}
