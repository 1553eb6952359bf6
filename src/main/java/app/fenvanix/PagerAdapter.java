/*
 * Feeds a ViewPager2 with one fragment per entry of a fixed title array: the item count is the
 * array length, and each position builds a fresh PagerFragment.
 */
package app.fenvanix;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.pager.fragment.PagerFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PagerAdapter extends FragmentStateAdapter {

    public final String[] titles = {"Новинки", "Новые сериалы", "Топ снимающихся", "Топ завершенных"};

    public PagerAdapter(FragmentActivity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public int getItemCount() {
        return this.titles.length;
    }

    @Override
    public Fragment createFragment(int position) {
        PagerFragment fragment = new PagerFragment();
        Bundle arguments = new Bundle();
        // The title itself is the argument; PagerFragment matches it against these same strings to
        // choose what it loads.
        arguments.putString("page", titles[position]);
        fragment.setArguments(arguments);
        return fragment;
    }

}
