package app.fenvanix;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class PagerAdapter extends FragmentStateAdapter {

    /**
     * The page count and order follow this array. The strings are the same ones PagerFragment
     * switches on.
     */
    public final String[] titles = {"Новинки", "Новые сериалы", "Топ снимающихся", "Топ завершенных"};

    public PagerAdapter(FragmentActivity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public int getItemCount() {
        return this.titles.length;
    }

}
