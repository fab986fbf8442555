package query;

import androidx.appcompat.widget.SearchView;

import me.selreno.langenius.AppPickerActivity;

/**
 * Filters the app list as the query is typed or submitted.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final AppPickerActivity activity;

    public SearchQueryListener(AppPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        activity.filterApps(query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        activity.filterApps(newText);
        return true;
    }
}
