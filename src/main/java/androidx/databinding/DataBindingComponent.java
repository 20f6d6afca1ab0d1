package androidx.databinding;

/** The app's binding adapters' component; it has none (the data binding compiler would generate it). */
public interface DataBindingComponent {
}
