/*
 * Maps a shape code to a corner radius as a fraction of the base size: 20% for code 2, 50% for
 * code 3, and 0 for code 1 or any other code.
 */
package com.peldatia.utillity.imageeditor;

public class ShapeHelper {

    public static float getRoundFactor(float baseSize, int shapeType){
        float roundFactor = 0;

        switch(shapeType){
            // rounded rectangle
            case 2 :
                roundFactor = baseSize * 0.2f;
                break;

            // circle
            case 3 :
                roundFactor = baseSize * 0.5f;
                break;

            // square
            case 1 :
                roundFactor = baseSize * 0.0f;
                break;

            default:
                break;
        }

        return roundFactor;
    }
}
