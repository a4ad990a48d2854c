// Stand-in for the map engine's BalloonPopupStyle: a balloon popup's background colour and
// placement priority, as built.
package com.carto.styles;

import com.carto.graphics.Color;

public class BalloonPopupStyle extends BillboardStyle {
    BalloonPopupStyle(Color color, int placementPriority) {
        super(color, placementPriority);
    }
}
