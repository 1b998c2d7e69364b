/*
 * Hosts subclass-supplied fragments in a ViewPager2 built in code, with swiping disabled, and
 * turns fragment resume and pause into page-tracking and poplayer events. Subclasses provide
 * getItemCount and createItemFragment, and getCurrentFragment finds the visible page by the tag
 * built from the adapter's item id. A lifecycle callback on the support FragmentManager records
 * the last paused tracked fragment and reports the change when the next one resumes. The activity
 * opts out of base tracking through skipTrack and answers tracking queries from the current
 * fragment. Activity and dialog results are forwarded to that fragment.
 */
package mivevan.android.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.btrip.R;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.tracker.page.TrackFragment;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;

public abstract class BaseFragmentActivity extends BaseActivity
        implements TrackFragment, TrackSkip, OnCloseDialogFragment {
    private static final String TAG = "BaseFragmentActivity";
    protected ViewPager2 mViewPager;
    /**
     * The last tracked fragment that paused. It is null until the first pause, so the very first
     * resume shows the poplayer directly instead of going through onFragmentChange.
     */
    protected Fragment mPreFragment;
    protected FragmentManager mFragmentManager;

    /**
     * Registered recursively in onCreate, so nested child fragments are reported too; it is
     * unregistered in onDestroy.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks
            = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            UniApi.getLogger().d(TAG, String.format("onFragmentResumed: %s", f));

            if (f instanceof TrackSkip && ((TrackSkip) f).skipTrack()) return;

            if (f instanceof TrackParams) {
                // Example: A resumes with no predecessor, so the poplayer is shown for A. When A
                // pauses, mPreFragment becomes A. When B resumes, onFragmentChange(A, B) runs.
                if (mPreFragment != null) {
                    onFragmentChange(mPreFragment, f);
                } else {
                    Poplayer poplayer = GetIt.get(Poplayer.class);
                    if (poplayer != null) {
                        poplayer.showPoplayer(BaseFragmentActivity.this,
                                ((TrackParams) f).getPageSpmCnt(),
                                f.getArguments());
                    }
                }
                TrackParams trackParams = (TrackParams) f;
                String pageName = trackParams.getPageName();
                // Page entry is always tracked for a TrackParams fragment, but the spm value is
                // updated only when it is non-empty.
                UniApi.getUserTracker().trackPageEnter(BaseFragmentActivity.this, pageName, f.getArguments());

                String pageSpmCnt = trackParams.getPageSpmCnt();
                if (!TextUtils.isEmpty(pageSpmCnt)) {
                    UniApi.getUserTracker().updatePageSpmCnt(BaseFragmentActivity.this, pageSpmCnt);
                }
            }
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            UniApi.getLogger().d(TAG, String.format("onFragmentPaused: %s", f));

            if (f instanceof TrackSkip && ((TrackSkip) f).skipTrack()) return;

            if (f instanceof TrackParams) {
                // The predecessor is recorded before the leave event, for the next resume to
                // compare against.
                mPreFragment = f;
                UniApi.getUserTracker().trackPageLeave(BaseFragmentActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniApi.getUserTracker().pageSkip(this);
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        // The order matters: getViewPager finds the pager by the id that initContentView assigns.
        // Subclasses overriding either method must keep the two consistent.
        initContentView();
        initViewPager();
    }

    protected void initViewPager() {
        mViewPager = getViewPager();
        // Item count and fragment creation are delegated to the subclass. The adapter's default
        // item ids are positions, which the tag lookups depend on.
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return BaseFragmentActivity.this.getItemCount();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Fragment fragment = createItemFragment(position);
                UniApi.getLogger().d(TAG,
                        String.format("createFragment: %d, %s", position, fragment));
                return fragment;
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The state adapter tags its fragments "f" + item id; this adapter's ids are the
                // positions, and getCurrentFragment asks the adapter for the id.
                Fragment fragment =
                        mFragmentManager.findFragmentByTag("f" + position);
                UniApi.getLogger().d(TAG, String.format("onPageSelected: %d, %s", position, fragment));
            }
        });
        // Swiping is off, so the page changes only through setCurrentItem.
        mViewPager.setUserInputEnabled(false);
    }

    /**
     * Reaches ViewPager2's private mRecyclerView by reflection to set its item view cache size. It
     * throws if called before initViewPager, and reflection failures are only logged.
     */
    public void setItemViewCacheSize(int size) {
        if (mViewPager == null) {
            throw new RuntimeException("mViewPager == null");
        }
        try {
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(mViewPager);
            recyclerView.setItemViewCacheSize(size);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    protected abstract int getItemCount();

    protected abstract Fragment createItemFragment(int position);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragmentManager
                .unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also passed to the visible fragment, if it can be found.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when there is no predecessor or the same fragment resumed again. The change is
     * tracked at once, while poplayer removal and re-showing are posted to run on a later
     * main-loop pass.
     */
    protected void onFragmentChange(Fragment from, Fragment to) {
        if (from == null) {
            return;
        }
        if (from == to) {
            return;
        }

        UniApi.getUserTracker().trackFragmentChange(from, to);

        mSafeHandler.post(new Runnable() {
            @Override
            public void run() {
                Poplayer poplayer = GetIt.get(Poplayer.class);
                if (poplayer != null) {
                    poplayer.removePoplayer(BaseFragmentActivity.this);
                    if (to instanceof TrackParams) {
                        poplayer.showPoplayer(BaseFragmentActivity.this,
                                ((TrackParams) to).getPageSpmCnt(), to.getArguments());
                    }
                }
            }
        });
    }

    protected void initContentView() {
        // The pager is the whole content view, filling the window under the fragment_container id.
        ViewPager2 vp = new ViewPager2(BaseFragmentActivity.this);
        vp.setId(R.id.fragment_container);
        vp.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(vp);
    }

    protected ViewPager2 getViewPager() {
        return findViewById(R.id.fragment_container);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public Fragment getCurrentFragment() {
        // Null until onCreate has set both the manager and the pager; otherwise looks up the
        // fragment tagged with the current position's item id.
        return (mFragmentManager != null && mViewPager != null)//not null
                ? mFragmentManager.findFragmentByTag("f" + mViewPager.getAdapter().getItemId(mViewPager.getCurrentItem()))
                : null;
    }

    /**
     * Creates the fragment through its public no-arg constructor, reusing the caller's args bundle
     * or an empty one. The bundle gets the fragment's class loader and a "_fli_nav_time"
     * timestamp, so a caller's bundle is modified. Instantiation and access errors are rethrown;
     * any other exception is logged and null is returned.
     */
    public Fragment instantiate(@NonNull Class<? extends Fragment> clazz, @Nullable Bundle args) {
        try {
            Fragment f = clazz.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            args.setClassLoader(f.getClass().getClassLoader());
            args.putLong("_fli_nav_time", System.currentTimeMillis());
            f.setArguments(args);
            return f;
        } catch (java.lang.InstantiationException e) {
            throw new AndroidRuntimeException("Unable to instantiate fragment : make sure class name exists, is public, and has an empty constructor that is public", e);
        } catch (IllegalAccessException e) {
            throw new AndroidRuntimeException("Unable to instantiate fragment : make sure class name exists, is public, and has an empty constructor that is public", e);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        return null;
    }

    @Override
    public boolean skipTrack() {//has inner track. 这个地方不用处理基类中的内容
        return true;
    }

    @Override
    public String getPageName() {
        // Null when there is no current fragment or it does not implement TrackParams.
        if (getCurrentFragment() instanceof TrackParams) {
            return ((TrackParams) getCurrentFragment()).getPageName();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        if (getCurrentFragment() instanceof TrackParams) {
            return ((TrackParams) getCurrentFragment()).getPageSpmCnt();
        }
        return null;
    }

    @Nullable
    @Override
    public String getPageUrl() {
        // Falls back to the intent's data string when the current fragment does not provide its
        // own URL.
        if (getCurrentFragment() instanceof TrackUrlParams) {
            return ((TrackUrlParams) getCurrentFragment()).getPageUrl();
        } else {
            return super.getPageUrl();
        }
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, @Nullable Intent data) {
        // This class's onActivityResult also passes the result on to the current fragment.
        onActivityResult(requestCode, resultCode, data);
    }
}
