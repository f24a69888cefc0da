/*
 * Custom LinearLayout that inflates a menu layout into itself and shows or hides its inner menu
 * view with enter and exit animations. toggleMenu picks show or hide from the current visibility,
 * while HideMenu hides only a visible menu and reports whether it did.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ArbRibbonMenu extends LinearLayout {
    private LinearLayout menu;
    public ArbRibbonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            LayoutInflater.from(getContext()).inflate(R.layout.arb_include_menu,
                    this, true);
        } catch (Exception ignored) {
        }

        menu = findViewById(R.id.menu);
    }
    public void showMenu() {
        menu.setVisibility(VISIBLE);
        menu.startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.arb_ribbon_menu_from));
    }

    public void hideMenu() {
        menu.setVisibility(GONE);

        menu.startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.arb_ribbon_menu_to));
    }
    public void toggleMenu() {
        if (menu.getVisibility() == GONE)
            showMenu();
        else
            hideMenu();
    }
    public boolean HideMenu() {
        // Returns false when already hidden, so the caller learns that nothing changed.
        if (menu.getVisibility() == GONE)
            return false;

        hideMenu();
        return true;
    }
    /**
     * Looked up on every call rather than kept in a field.
     */
    public ListView GetList() {
        return findViewById(R.id.list_menu);
    }
}
