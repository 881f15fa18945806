/*
 * Static int arrays of attribute ids, one array per group; the abstract class holds nothing but
 * these constants.
 */
package app.ui.attrs;

/**
 * Attribute id arrays: values 0x0101xxxx belong to the framework and 0x7f03xxxx to the app.
 */
public abstract class AttrIds {

    /**
     * colorItemAttrs and gradientItemAttrs both start with 16843173, so that id is shared by the
     * two groups.
     */
    public static final int[] colorItemAttrs = {16843173, 16843551, 16844359, 2130903041, 2130903066};

    public static final int[] appAttrs = {2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130903057,
            2130903058, 2130903059};

    public static final int[] fontAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903051, 2130903060,
            2130903061, 2130903062, 2130903084};

    public static final int[] gradientAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * Two entries, both from the framework range.
     */
    public static final int[] gradientItemAttrs = {16843173, 16844052};
}
