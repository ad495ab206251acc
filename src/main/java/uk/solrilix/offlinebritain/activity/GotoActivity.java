/*
 * Lets the user pick a location by typing a postcode, latitude and longitude, eastings and
 * northings, or a grid reference, each on its own tab of a view pager. Both buttons ask the
 * adapter for the current tab's fragment, which parses its fields into a LatLng or returns null,
 * often after showing a toast. A non-null result goes back to the caller under RESULT_EXTRA, and
 * the add-marker button also saves it as a place. The tab used is stored in AppSettings and
 * reopened next time.
 */
package uk.solrilix.offlinebritain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.map.overlay.SavedPlacesLayer;
import base.BaseActivity;
import geo.CoordinateConverter;

import settings.AppSettings;

import uk.solrilix.offlinebritain.R;

@SuppressWarnings({"UnusedDeclaration"})
public class GotoActivity extends BaseActivity {
    // Key under which the chosen LatLng is put into the result intent.
    public static String RESULT_EXTRA = "result_latlon";
    public ViewPager viewPager;
    public GotoPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to);
        viewPager = findViewById(R.id.view_pager_goto);
        setupPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tab_layout_goto);
        tabLayout.setupWithViewPager(viewPager);


        findViewById(R.id.button_goto).setOnClickListener(this::onGotoClick);
        findViewById(R.id.button_add_marker).setOnClickListener(this::onAddMarkerClick);

    }

    private void onGotoClick(View view) {
        // A null result means the page could not produce a location, so the screen stays open for
        // another try.
        LatLng latlon = pagerAdapter.getCurrentLatLng();
        if(latlon != null) {
            Intent result = new Intent();
            result.putExtra(RESULT_EXTRA, latlon);
            setResult(RESULT_OK, result);
            finish();
            // finish only marks the activity to close, so this line still runs and stores the tab
            // index, 0 to 3, that setupPager reopens next time.
            AppSettings.getInstance().setLastPage(viewPager.getCurrentItem());
        }
    }

    private void onAddMarkerClick(View view) {
        LatLng latlon = pagerAdapter.getCurrentLatLng();
        if(latlon != null) {
            // The place is saved first; the rest matches onGotoClick, so the caller receives the
            // same result either way.
            SavedPlacesLayer.savePlace(this, latlon);
            Intent result = new Intent();
            result.putExtra(RESULT_EXTRA, latlon);
            setResult(RESULT_OK, result);
            finish();
            AppSettings.getInstance().setLastPage(viewPager.getCurrentItem());
        }
    }

    public final void setupPager(ViewPager pager) {
        pagerAdapter = new GotoPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page indices stored as the last page: 0 postcode, 1
        // lat/lon, 2 E/N, 3 grid. Reordering them changes which tab a saved index reopens.
        pagerAdapter.addFragment(PostcodeFragment.newInstance(), "Post code");
        pagerAdapter.addFragment(LatLonFragment.newInstance(), "Lat/Lon");
        pagerAdapter.addFragment(EastingsNorthingsFragment.newInstance(), "E/N");
        pagerAdapter.addFragment(GridInputFragment.newInstance(), "Grid");
        pager.setAdapter(pagerAdapter);
        // ViewPager clamps an out-of-range index into 0 to count minus one, so a stale stored
        // value still opens a valid tab.
        pager.setCurrentItem(AppSettings.getInstance().getLastPage());
    }

    // Common type for every tab, so the adapter can ask any page for a LatLng without knowing how
    // it parses its input; implementations return null when no location can be made.
    public abstract static class InputFragment extends Fragment {
        public abstract LatLng getLatLng();
    }


    public static class PostcodeFragment extends InputFragment {

        public TextInputEditText postcodeField;

        public static PostcodeFragment newInstance() {
            return new PostcodeFragment();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Focuses the input when the tab becomes visible; the field is null until onCreateView
            // has run, so earlier calls do nothing.
            if(isVisibleToUser) {
                if(postcodeField != null) postcodeField.requestFocus();
            }
        }

        @Override
        public LatLng getLatLng() {
            if(postcodeField != null && postcodeField.getText() != null) {
               // An empty field still reaches the converter, which decides the result for an empty
               // postcode.
               return CoordinateConverter.postcodeToLatLng(getContext(), postcodeField.getText().toString());
            }
            return null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_goto_postcode, container, false);
            postcodeField = rootView.findViewById(R.id.text_input_postcode);
            return rootView;
        }
    }

    public static class LatLonFragment extends InputFragment {

        public TextInputEditText latField;
        public TextInputEditText lonField;

        public static LatLonFragment newInstance() {
            return new LatLonFragment();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if(isVisibleToUser) {
                if(latField != null) latField.requestFocus();
            }
        }

        @Override
        public LatLng getLatLng() {
            if(latField != null && latField.getText() != null && lonField != null && lonField.getText() != null) {
                // Both values must parse as decimals, such as 51.5 and -0.12. A non-numeric entry,
                // including an empty field, throws NumberFormatException; that and any other
                // exception become a toast and a null result.
                try {
                    double lat = Double.parseDouble(latField.getText().toString());
                    double lon = Double.parseDouble(lonField.getText().toString());
                    return new LatLng(lat, lon);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Lat/lon invalid", Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_goto_latlon, container, false);
            latField = rootView.findViewById(R.id.text_input_lat);
            lonField = rootView.findViewById(R.id.text_input_lon);
            return rootView;
        }
    }

    public static class EastingsNorthingsFragment extends InputFragment {

        public TextInputEditText eastingsField;
        public TextInputEditText northingsField;

        public static EastingsNorthingsFragment newInstance() {
            return new EastingsNorthingsFragment();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if(isVisibleToUser) {
                if(eastingsField != null) eastingsField.requestFocus();
            }
        }

        @Override
        public LatLng getLatLng() {
            // The try encloses the checks as well as the parsing, so a parse failure or an
            // exception from the converter both end in the toast and null.
            try {
                if (eastingsField != null && eastingsField.getText() != null && northingsField != null && northingsField.getText() != null) {
                    return CoordinateConverter.eastingsNorthingsToLatLng(Double.parseDouble(eastingsField.getText().toString()), Double.parseDouble(northingsField.getText().toString()));
                }
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Eastings/northings invalid", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_goto_east_northings, container, false);
            eastingsField = rootView.findViewById(R.id.text_input_eastings);
            northingsField = rootView.findViewById(R.id.text_input_northings);
            return rootView;
        }
    }


    public static class GridInputFragment extends InputFragment {

        public TextInputEditText gridField;

        public static GridInputFragment newInstance() {
            return new GridInputFragment();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if(isVisibleToUser) {
                if(gridField != null) gridField.requestFocus();
            }
        }

        @Override
        public LatLng getLatLng() {
            try {
                if (gridField != null && gridField.getText() != null) {
                    String grid = gridField.getText().toString();
                    // An empty grid returns null without a toast. Otherwise the normalised text
                    // must pass the prefix check and then the length check before conversion, and
                    // each failure shows its own toast naming the rule.
                    if (grid != null && !grid.isEmpty()) {
                        grid = CoordinateConverter.normalizeGrid(grid);
                        if (CoordinateConverter.isValidGridPrefix(grid)) {
                            if (CoordinateConverter.isValidGridLength(grid)) {
                                return CoordinateConverter.gridToLatLng(grid);
                            } else {
                                Toast.makeText(getContext(), "Grid input length invalid, must be 4,6,8 or 10 digits", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Grid input invalid, must begin with 2 letters", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // Anything thrown while normalising, checking or converting falls back to a
                // generic toast and null.
                Toast.makeText(getContext(), "Grid invalid", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_goto_grid, container, false);
            gridField = rootView.findViewById(R.id.text_input_os_grid);
            return rootView;
        }

    }

    // Inner rather than static so getCurrentLatLng can reach the activity's viewPager. fragments
    // and titles are parallel lists filled together by addFragment, so index i in one matches
    // index i in the other.
    public class GotoPagerAdapter extends FragmentPagerAdapter {

        public final List<InputFragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public GotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(InputFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public InputFragment getItem(int position) {
            // Returns the instances created in setupPager; FragmentPagerAdapter calls this only
            // when its fragment manager has no fragment for the position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public LatLng getCurrentLatLng() {
            // Uses the instance the fragment manager holds, which after a recreation is the
            // restored page rather than the one in the list; a page whose view was never created
            // returns null through its field checks.
            return ((InputFragment) instantiateItem(viewPager, viewPager.getCurrentItem())).getLatLng();
        }
    }

}
