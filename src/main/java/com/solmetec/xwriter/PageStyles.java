package com.solmetec.xwriter;

public class PageStyles {
    public static int defaultPageCount    = 10;
    
    /**
     * Each of these arrays is indexed by the same style index. The colour names are given beside
     * each entry.
     */
    public static final int pageBackgrounds[] = {
    		0xFFFFFFFF,  // white
    		0xFFFFFFFF,  // white
    		0xFFF7E784,  // yellow
    		0xFFF7E784,  // yellow
    		0xFFFFF5D9,  // cream
    		0xFFEFE3C6,  // beige
    		0xFFF7D7AD,  // peach
    		0xFFC6D7D6,  // gray-green

    		0xFFFFFFFF,  // white
    		0xFFF7E784,  // yellow
    		0xFFFFF5D9,  // cream
    		0xFFEFE3C6,  // beige
    		0xFFF7D7AD,  // peach
    		0xFFC6D7D6   // gray-green
    };
    
    /**
     * Styles after the first eight have text colour 0.
     */
    public static final int textColors[] = {
    		0xFF878787,  // medium gray
    		0xFF8FD0C9,  // light teal
    		0xFFBDBA83,  // khaki
    		0xFF8FD0A0,  // light green
    		0xFFBDBA83,  // khaki
    		0xFFBAA268,  // tan
    		0xFFD89742,  // orange
    		0xFF75B0AA,  // teal

    		0,
    		0,
    		0,
    		0,
    		0,
    		0
    };
    
    /**
     * The first eight styles have ruled lines and the rest are plain.
     */
    public static final boolean ruledStyles[] = {
    							true,
    							true,
    							true,
    							true,
    							true,
    							true,
    							true,
    							true,
    						
    							false,
    							false,
    							false,
    							false,
    							false,
    							false,
    							false
    };

    /**
     * Styles marked true have a double margin line. PageListAdapter widens the thumbnail's left
     * padding for them.
     */
    public static final boolean marginLineStyles[] = {
    							false,
    							true,
    							false,
    							true,
    							false,
    							false,
    							false,
    							false,
    					
    							false,
    							false,
    							false,
    							false,
    							false,
    							false
    };

}
