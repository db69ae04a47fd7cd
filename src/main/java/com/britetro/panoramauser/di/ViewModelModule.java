/*
 * Collects each view model into one Dagger map keyed by its class, and ViewModelFactory receives
 * that map as providers. Each @Binds maps a concrete class, built through its @Inject constructor
 * with the AppDatabase, to ViewModel. Three classes share the simple name CategoryViewModel. The
 * imported one is the live category model; the movie and series ones are written fully qualified.
 */
package com.britetro.panoramauser.di;

import androidx.lifecycle.ViewModel;

import com.britetro.panoramauser.database.category.CategoryViewModel;
import com.britetro.panoramauser.database.channel.ChannelViewModel;
import com.britetro.panoramauser.database.movies.MovieViewModel;
import com.britetro.panoramauser.database.order.ChannelOrderDao;
import com.britetro.panoramauser.database.series.SeriesViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

@Module
public abstract class ViewModelModule {
    /**
     * A view model missing from this map makes ViewModelFactory throw when it is asked for one.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ChannelViewModel.class)
    abstract ViewModel channelViewModel(ChannelViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(CategoryViewModel.class)
    abstract ViewModel categoryViewModel(CategoryViewModel viewModel);

    /**
     * ChannelOrderDao extends ViewModel, so it is bound and fetched like the view models.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ChannelOrderDao.class)
    abstract ViewModel channelOrderDao(ChannelOrderDao viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(MovieViewModel.class)
    abstract ViewModel movieViewModel(MovieViewModel viewModel);

    /**
     * The movie category model, from the categories package.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.britetro.panoramauser.database.categories.CategoryViewModel.class)
    abstract ViewModel movieCategoryViewModel(com.britetro.panoramauser.database.categories.CategoryViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SeriesViewModel.class)
    abstract ViewModel seriesViewModel(SeriesViewModel viewModel);

    /**
     * The series category model, from the series package.
     */
    @Binds
    @IntoMap
    @ViewModelKey(com.britetro.panoramauser.database.series.CategoryViewModel.class)
    abstract ViewModel seriesCategoryViewModel(com.britetro.panoramauser.database.series.CategoryViewModel viewModel);
}
