/*
 * Shows a small popup with a delete button under a long-pressed preview slot of the configuration
 * screen. Pressing the button removes the item at that slot's index from the activity's selected
 * list and redraws the preview through the activity's static helpers. The popup closes after the
 * button is pressed or on a touch outside it.
 */
package com.uphyca.android.app.bandlauncher;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.uphyca.android.app.bandlauncher.store.LaunchableItem;

final class DeleteButtonLongClickListener
        implements View.OnLongClickListener {
    /**
     * Slot index fixed at construction. It is read when the button is pressed, so it picks
     * whatever item sits in that slot at that moment.
     */
    final int position;
    final LauncherConfigActivity config;

    DeleteButtonLongClickListener(int position, LauncherConfigActivity config) {
        this.position = position;
        this.config = config;
    }

    @Override
    public final boolean onLongClick(View view) {
        Button deleteButton = new Button(config);
        deleteButton.setText(R.string.delete);
        // Width and height come from dimension resources, converted to pixels.
        final PopupWindow popupWindow = new PopupWindow(deleteButton, this.config.getResources().getDimensionPixelSize(R.dimen.popup_window_width), this.config.getResources().getDimensionPixelSize(R.dimen.popup_window_height));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LaunchableItem launchableItem = (LaunchableItem) LauncherConfigActivity.getSelectedItems(DeleteButtonLongClickListener.this.config).get(DeleteButtonLongClickListener.this.position);

                if (LauncherConfigActivity.getSelectedItems(DeleteButtonLongClickListener.this.config).contains(launchableItem)) {
                    LauncherConfigActivity.getSelectedItems(DeleteButtonLongClickListener.this.config).remove(launchableItem);
                    // Removing an item shifts every later item down one slot, so visibility, icons
                    // and titles are redrawn for all six slots, not just this one.
                    LauncherConfigActivity.updateContainersOf(DeleteButtonLongClickListener.this.config);
                    LauncherConfigActivity.loadIconsOf(DeleteButtonLongClickListener.this.config);
                    LauncherConfigActivity.loadTitlesOf(config);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Only touches outside the popup are consumed; any other touch returns false so
                // the popup handles it normally.
                if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) return false;
                popupWindow.dismiss();
                return true;
            }
        });
        popupWindow.showAsDropDown(view);
        // Returning true marks the long press as handled.
        return true;
    }
}
