/*
 * Inherits all CommonComponent behaviour unchanged, only providing a distinct component class.
 */
package com.taobao.alimama.component.item;

public class ComponentTimerV2 extends CommonComponent {
}
