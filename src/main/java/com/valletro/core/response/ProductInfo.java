/*
 * Maps one product record onto ProductDetails, each getter reading one column of the current
 * record: 1 exchange code, 2 exchange name, 3 multiplier, 4 product type, 5 status, 6 currency, 7
 * settlement, 8 ISIN, 9 sector and 10 short name. Column 0 is never read, and the text getters
 * cast with no null fallback.
 */
package com.valletro.core.response;

import com.valletro.core.ProductDetails;

final class ProductInfo extends RecordBase implements ProductDetails {
    
    public ProductInfo() {
        super(11);
    }
    
    @Override
    public final String getExchangeCode() {
        return (String) super.getObject(super.getCurrentIndex(), 1);
    }
    
    @Override
    public final String getExchangeName() {
        return (String) super.getObject(super.getCurrentIndex(), 2);
    }
    
    @Override
    public final float getMultiplier() {
        // The multiplier is the only numeric field, read with getFloat instead of a String cast.
        return super.getFloat(super.getCurrentIndex(), 3);
    }
    
    @Override
    public final String getProductType() {
        return (String) super.getObject(super.getCurrentIndex(), 4);
    }
    
    @Override
    public final String getStatus() {
        return (String) super.getObject(super.getCurrentIndex(), 5);
    }
    
    @Override
    public final String getCurrency() {
        return (String) super.getObject(super.getCurrentIndex(), 6);
    }
    
    @Override
    public final String getSettlement() {
        return (String) super.getObject(super.getCurrentIndex(), 7);
    }
    
    @Override
    public final String getIsin() {
        return (String) super.getObject(super.getCurrentIndex(), 8);
    }
    
    @Override
    public final String getSector() {
        return (String) super.getObject(super.getCurrentIndex(), 9);
    }
    
    @Override
    public final String getShortName() {
        return (String) super.getObject(super.getCurrentIndex(), 10);
    }
    
}
