/*
 * Static lookup table from UbCacheError ordinals to small case numbers: TTL_EXPIRED gets 1, NO_AD
 * gets 2, and every other ordinal stays 0.
 */
package app.cacheerror;

import com.smaato.sdk.core.ub.cacheerror.UbCacheError;

// Maps UbCacheError constants to switch case indices
public abstract class UbCacheErrorSwitchMap
{
    public static final int[] $SwitchMap$com$smaato$sdk$core$ub$cacheerror$UbCacheError = new int[UbCacheError.values().length];

    static
    {
        // Each assignment is guarded separately, so a constant missing at runtime leaves its slot
        // at 0 without stopping the other one.
        try
        {
            $SwitchMap$com$smaato$sdk$core$ub$cacheerror$UbCacheError[UbCacheError.TTL_EXPIRED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$smaato$sdk$core$ub$cacheerror$UbCacheError[UbCacheError.NO_AD.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
