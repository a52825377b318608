// Stand-in for jsc.kit.wheel (WheelView dialog library, not served by Maven Central): a dialog of wheel columns.
package jsc.kit.wheel.base;

public class WheelItem implements IWheel {

    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    @Override
    public String getShowText() {
        return showText;
    }
}
