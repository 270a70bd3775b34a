/*
 * Gives media3 a DataSource.Factory that returns the same static placeholder object on every call
 * instead of building a source.
 */
package app.core;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.PlaceholderDataSource;

/**
 * Every createDataSource call returns PlaceholderDataSource.INSTANCE.
 */
public final class PlaceholderDataSourceFactory implements DataSource.Factory {
    @Override // androidx.media3.datasource.DataSource.Factory
    public final DataSource createDataSource() {
        return PlaceholderDataSource.INSTANCE;
    }
}
