package a2z.Mobile.BaseMultiEvent.utils.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewGroup parent = new FrameLayout(context);

    static class FruitAdapter extends BaseRecyclerAdapter<String> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FruitHolder(parent);
        }

        class FruitHolder extends BaseViewHolder {
            FruitHolder(ViewGroup parent) {
                super(android.R.layout.simple_list_item_1, parent);
            }

            @Override
            public void bind(String item) {
                ((TextView) itemView.findViewById(android.R.id.text1)).setText(item);
            }
        }
    }

    static class FruitListAdapter extends BaseListAdapter<String> {
        FruitListAdapter() {
            super(new DiffUtil.ItemCallback<String>() {
                @Override
                public boolean areItemsTheSame(@NonNull String a, @NonNull String b) {
                    return a.equals(b);
                }

                @Override
                public boolean areContentsTheSame(@NonNull String a, @NonNull String b) {
                    return a.equals(b);
                }
            }, "");
        }

        @Override
        public BaseViewHolder<String> createItemViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<String>(android.R.layout.simple_list_item_1, parent) {
                @Override
                public void bind(String item) {
                    ((TextView) itemView.findViewById(android.R.id.text1)).setText(item);
                }
            };
        }
    }

    private RecyclerView.ViewHolder showRow(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void recyclerAdapterFiltersSortsAndShowsTheEmptyViewWhenNothingPasses() {
        FruitAdapter adapter = new FruitAdapter();
        View empty = new View(context);
        adapter.setEmptyView(empty);
        adapter.submitItems(Arrays.asList("pear", "banana", "mango", "apple"));
        adapter.setFilter(fruit -> fruit.contains("an"));
        adapter.sort((a, b) -> b.compareTo(a));

        assertEquals(2, adapter.getItemCount());
        assertEquals("mango", adapter.getItem(0));
        TextView row = showRow(adapter, 1).itemView.findViewById(android.R.id.text1);
        assertEquals("banana", row.getText().toString());

        adapter.setFilter(fruit -> fruit.startsWith("z"));
        assertEquals(1, adapter.getItemCount());
        assertNull(adapter.getItem(0));
        RecyclerView.ViewHolder holder = showRow(adapter, 0);
        assertSame(holder.itemView, empty.getParent());
        assertEquals(View.GONE, ((ViewGroup) holder.itemView).getChildAt(0).getVisibility());
    }

    @Test
    public void listAdapterShowsTheEmptyViewOnlyWhileEmpty() {
        FruitListAdapter adapter = new FruitListAdapter();
        View empty = new View(context);
        adapter.setItems(Collections.emptyList());
        assertEquals(0, adapter.getItemCount());

        adapter.setEmptyView(empty);
        assertEquals(1, adapter.getItemCount());
        assertNull(adapter.getItem(0));
        assertSame(empty, ((ViewGroup) showRow(adapter, 0).itemView).getChildAt(0));

        adapter.setItems(Arrays.asList("kiwi", "plum"));
        assertEquals(2, adapter.getItemCount());
        TextView row = showRow(adapter, 1).itemView.findViewById(android.R.id.text1);
        assertEquals("plum", row.getText().toString());
    }
}
