package app.launcher;

/** The dialog host a pop-up model builds its controller in (the activity's host). */
public interface ContainerHost extends DialogHost {
}
