/*
 * Feeds a ViewPager with FilmSlideFragment pages taken from one of two film lists, chosen by the
 * current category string, and resizes neighbouring pages while the user swipes. The constructor
 * and updateItems sort incoming films into the two lists by statusId, and getCount and getItemAt
 * read whichever list matches category. notifyDataSetChanged keeps the pager's current item within
 * the new count, then pushes fresh film data into fragments the FragmentManager already holds,
 * found by tag. onPageScrolled finds each page's CarouselLinearLayout through the same tags and
 * blends its scale between SIDE_SCALE and FOCUSED_SCALE. onItemSelected and onPageSelected do
 * nothing here and can be overridden.
 */
package com.brarador.vexemphim.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.custom.CarouselLinearLayout;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.fragment.FilmSlideFragment;

import java.util.ArrayList;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public static final float SIDE_SCALE = 0.7f;
    public static final float FOCUSED_SCALE = 1.0f;
    /**
     * Works out to 0.3f, the distance a page's scale travels between side size and focused size
     * during one full swipe.
     */
    public static final float SCALE_DELTA = FOCUSED_SCALE - SIDE_SCALE;
    private final ArrayList<FilmListResponse.Film> nowShowingItems = new ArrayList<>();
    private final ArrayList<FilmListResponse.Film> comingSoonItems = new ArrayList<>();
    private BaseActivity activity;
    private ViewPager viewPager;
    /**
     * Set by getItem for the fragment it is about to create; because it is a field, a failed
     * current-item check reuses the last value picked.
     */
    private float currentScale;
    private FragmentManager fragmentManager;
    private String category;

    public String getCategory() {
        return category;
    }

    /**
     * Switching category switches the list behind every page; notifyDataSetChanged then brings the
     * position into range and refreshes the existing fragments.
     */
    public void setCategory(String category) {
        this.category = category;
        notifyDataSetChanged();
    }

    public CarouselPagerAdapter(BaseActivity activity, FragmentManager fragmentManager, ViewPager viewPager, ArrayList<FilmListResponse.Film> items, String category) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.viewPager = viewPager;
        this.category = category;

        // setListener is called on the FilmSlideFragment class, so each new adapter replaces the
        // listener of any earlier one; slide clicks are passed on to onItemSelected.
        FilmSlideFragment.setListener(new FilmSlideFragment.OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
                onItemSelected(position);
            }
        });

        // Each film lands in at most one list, and a statusId matching neither decoded value is
        // dropped; a null statusId throws NullPointerException at compareTo.
        for (FilmListResponse.Film f : items) {
            if (f.statusId.compareTo(Application.decodeString("")) == 0)
                nowShowingItems.add(f);
            else if (f.statusId.compareTo(Application.decodeString("")) == 0)
                comingSoonItems.add(f);
        }
    }

    /**
     * Both lists are emptied and refilled in place rather than replaced, which is why they can be
     * final.
     */
    public void updateItems(ArrayList<FilmListResponse.Film> items) {
        nowShowingItems.clear();
        comingSoonItems.clear();

        for (FilmListResponse.Film f : items) {
            if (f.statusId.compareTo(Application.decodeString("")) == 0)
                nowShowingItems.add(f);
            else if (f.statusId.compareTo(Application.decodeString("")) == 0)
                comingSoonItems.add(f);
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // FragmentPagerAdapter reattaches a fragment it finds under a page's tag instead of
        // calling getItem again, so the loop below is what gets new film data into pages that
        // already exist.
        int position = viewPager.getCurrentItem();

        if (getCount() > 0) {
            // Example: the pager is on page 5 and the list shrinks to 3 films, so position becomes
            // 2 and the pager animates there; if the page is unchanged, onPageSelected is called
            // directly instead.
            if (position >= getCount()) {
                position = getCount() - 1;
            }
            if (viewPager.getCurrentItem() == position) {
                onPageSelected(position);
            } else {
                // Keeps a negative index away from setCurrentItem.
                if (position == -1)
                    position = 0;
                viewPager.setCurrentItem(position, true);
            }

            for (int i = 0; i < getCount(); i++) {
                // Pages that have not been created yet have no fragment under their tag and are
                // skipped.
                FilmSlideFragment fragment = (FilmSlideFragment) fragmentManager.findFragmentByTag(makeFragmentTag(i));
                if (fragment != null)
                    fragment.updateFilm(getItemAt(i));
            }
        }
    }

    /**
     * Returns null when category matches neither decoded value, and that null is what getItem
     * passes to newInstance.
     */
    public FilmListResponse.Film getItemAt(int position) {
        if (category.compareTo(Application.decodeString("")) == 0) {
            return nowShowingItems.get(position);
        } else if (category.compareTo(Application.decodeString("")) == 0) {
            return comingSoonItems.get(position);
        } else
            return null;
    }

    /**
     * Marks every page as stale on each notifyDataSetChanged, so the ViewPager detaches and
     * re-adds all of them.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The page on screen starts at full size and every other page starts shrunk; if the
            // check throws, the catch keeps the previous currentScale.
            if (position == viewPager.getCurrentItem())
                currentScale = FOCUSED_SCALE;
            else
                currentScale = SIDE_SCALE;
        } catch (Exception e) {

        }

        return FilmSlideFragment.newInstance(activity, position, currentScale, getItemAt(position));
    }

    @Override
    public int getCount() {
        if (category.compareTo(Application.decodeString("")) == 0) {
            return nowShowingItems == null ? 0 : nowShowingItems.size();
        } else if (category.compareTo(Application.decodeString("")) == 0) {
            return comingSoonItems == null ? 0 : comingSoonItems.size();
        } else
            return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: swiping from page 2 toward page 3 at offset 0.4 scales page 2 to 1.0 - 0.3 *
        // 0.4 = 0.88 and page 3 to 0.7 + 0.12 = 0.82, and resets page 1 to 0.7. If current or next
        // has no layout, the call throws and the catch ends this update.
        try {
            if (positionOffset >= 0f && positionOffset <= 1f) {
                CarouselLinearLayout previous = getCarouselLayout(position - 1);
                CarouselLinearLayout current = getCarouselLayout(position);
                CarouselLinearLayout next = getCarouselLayout(position + 1);

                if (previous != null)
                    previous.setScaleBoth(SIDE_SCALE);
                current.setScaleBoth(FOCUSED_SCALE - SCALE_DELTA * positionOffset);
                next.setScaleBoth(SIDE_SCALE + SCALE_DELTA * positionOffset);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void onItemSelected(int position){

    }

    public void onPageSelected(int position) {

    }

    /**
     * Returns null when no fragment carries the tag, or when the view lookup or the cast throws,
     * for example before the fragment's view exists.
     */
    public CarouselLinearLayout getCarouselLayout(int pos) {
        try {
            Fragment frag = fragmentManager.findFragmentByTag(makeFragmentTag(pos));
            if (frag == null) {
                return null;
            }
            return (CarouselLinearLayout) frag.getView().findViewById(R.id.root_container);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the pager's view id and the page index with decoded separators; lookups only find
     * fragments whose tags were built the same way.
     */
    private String makeFragmentTag(int pos) {
        return Application.decodeString("") +
                viewPager.getId() + Application.decodeString("") + pos;
    }
}
