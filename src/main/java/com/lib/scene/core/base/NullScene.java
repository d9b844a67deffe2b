/*
 * A scene with no behaviour of its own that only inherits BaseScene's static reporting methods.
 */
package com.lib.scene.core.base;

public class NullScene extends BaseScene {

}
