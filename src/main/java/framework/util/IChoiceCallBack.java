/*
 * Callback that passes back a single int index.
 */
package framework.util;

public interface IChoiceCallBack {
    void OnCallBack(int index);
}
