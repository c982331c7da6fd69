/*
 * Read hook that refreshes a point's Position property from its state2 code just before each read.
 * The property always shows current text without a write on every state change.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.ParameterHook;
import unnamed.StringParameter;

class AccessControlPoint$1 extends ParameterHook
{
    private AccessControlPoint point;
    
    AccessControlPoint$1(final AccessControlPoint point) {
        this.point = point;
    }
    
    @Override
    public final void beforeRead() {
        final StringParameter positionProperty = this.point.positionProperty;
        String s;
        // Codes 0–3 map to open, closed, locked open and locked; -1 and any other value give
        // "unknown".
        switch (this.point.state2) {
            case -1: {
                s = AccessControlPoint.unknownText;
                break;
            }
            case 0: {
                s = AccessControlPoint.openText;
                break;
            }
            case 1: {
                s = AccessControlPoint.closedText;
                break;
            }
            case 2: {
                s = AccessControlPoint.lockedOpenText;
                break;
            }
            case 3: {
                s = AccessControlPoint.lockedText;
                break;
            }
            default: {
                s = AccessControlPoint.unknownText;
                break;
            }
        }
        // Writing straight into value means the read that follows sees the new text.
        positionProperty.value = s;
    }
}
