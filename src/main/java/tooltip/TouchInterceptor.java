/*
 * Touch interceptor on Tooltip's PopupWindow; it sees touches before the popup's views, reports
 * taps through Tooltip.onResult and, for CENTER click steps, replays the tap onto the anchor.
 */
package tooltip;

import app.campaign.trigger.CoreManager;
import app.data.ActionInfo;

import android.view.MotionEvent;
import android.view.View;

public final class TouchInterceptor implements View.OnTouchListener {
    public final Tooltip owner;

    public TouchInterceptor(final Tooltip p) {
        owner = p;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // With outside touches off, a press outside the layout's measured bounds, in popup
        // coordinates (x −5 in a 300×200 layout), is swallowed without any result.
        if (!owner.outsideTouchable
                && (event.getAction() == MotionEvent.ACTION_DOWN)
                && (x < 0
                || x >= owner.layout.getMeasuredWidth()
                || y < 0
                || y >= owner.layout.getMeasuredHeight())) {
            return true;
        }
        // ACTION_OUTSIDE is reported only when outsideTouchable is set, with null values and the
        // final flag true.
        if (owner.outsideTouchable && (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            owner.onResult(owner.config.stepId, null, null, null, null, true, true);
            return true;
        } else if ((event.getAction() == MotionEvent.ACTION_DOWN) && owner.dismissOnClick) {
            // Sticky steps without a backdrop report the first real action in the step layout, its
            // name, type, target and payload in the four value slots with the final flag false;
            // otherwise, or with no action found, nulls and true.
            if (owner.config.sticky && !owner.config.showBackdrop) {
                final ActionInfo actionInfo = owner.findActionTarget(owner.config.layout);
                if (actionInfo != null) {
                    owner.onResult(owner.config.stepId, actionInfo.name, actionInfo.type, actionInfo.target, actionInfo.payload, true, false);
                } else {
                    owner.onResult(owner.config.stepId, null, null, null, null, true, true);
                }
            } else {
                owner.onResult(owner.config.stepId, null, null, null, null, true, true);
            }

            // For CENTER, a copy of the press and a matching ACTION_UP go to the current
            // activity's root at anchorRect's centre, giving the highlighted view a tap; failures
            // are ignored and the press stays consumed.
            if (owner.config.clickPosition.equals("CENTER")) {
                try {
                    final View rootView = CoreManager.getInstance().getCurrentActivity().getWindow().getDecorView().getRootView();
                    final MotionEvent e = MotionEvent.obtain(event);
                    e.setLocation(owner.anchorRect.centerX(), owner.anchorRect.centerY());
                    rootView.dispatchTouchEvent(e);
                    e.recycle();

                    final MotionEvent e1 = MotionEvent.obtain(event);
                    e1.setAction(MotionEvent.ACTION_UP);
                    e1.setLocation(owner.anchorRect.centerX(), owner.anchorRect.centerY());
                    rootView.dispatchTouchEvent(e1);
                    e1.recycle();
                } catch (final Exception exception) {
                    // ignore exception
                }
            }

            return true;
        }
        return false;
    }
}
