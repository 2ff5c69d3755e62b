package app.main;

public final class AppConstants {
}
