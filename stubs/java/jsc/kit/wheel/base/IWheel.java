// Stand-in for jsc.kit.wheel (WheelView dialog library, not served by Maven Central): a dialog of wheel columns.
package jsc.kit.wheel.base;

/** An entry of a wheel column. */
public interface IWheel {
    String getShowText();
}
