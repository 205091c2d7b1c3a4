package top.elvelio.android.library.phantom;

public final class R {

    private R() {
    }
}
