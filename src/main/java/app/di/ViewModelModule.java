/*
 * An empty final class that declares no members and cannot be subclassed.
 */
package app.di;

public final class ViewModelModule {}
