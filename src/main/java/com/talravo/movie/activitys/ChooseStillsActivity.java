/*
 * Shows a ticket's movie stills in a two-column staggered grid and returns the tapped still's URL
 * to the caller. onCreate reads the UserTicketDetailInfo extra, and StillsAdapter reads its
 * moviePhotos list both for the cell count and for each cell's image. Each bound image view
 * carries its position as a tag. The holder's click handler reads that tag, puts the matching URL
 * under the result extra stillUrl with RESULT_OK and finishes.
 */
package com.talravo.movie.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.talravo.movie.R;
import com.talravo.movie.models.UserTicketDetailInfo;
import com.talravo.movie.util.ImageLoader;

import java.util.List;

public class ChooseStillsActivity extends Activity {

    /**
     * Source of the still URLs; the adapter reads moviePhotos from it on every count and bind.
     */
    private UserTicketDetailInfo ticketDetail;

    private RecyclerView stillList;
    
    private StillsAdapter stillsAdapter;
    
    private List<Integer> stillIndexes;
    
    private ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_stills);
        ticketDetail =(UserTicketDetailInfo) getIntent().getSerializableExtra("userTicketDetailInfo");
        if(ticketDetail == null) {
            finish();
        }
        stillList = (RecyclerView) findViewById(R.id.id_recyclerview);
        // Two columns scrolling vertically; a staggered layout lets cells of different heights
        // pack without aligning rows.
        stillList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        stillList.setAdapter(stillsAdapter = new StillsAdapter());
        
        backButton = (ImageView) findViewById(R.id.choose_still_back_image);
        backButton.setOnClickListener(new ChooseStillsCloseListener(this));
    }

    
    /**
     * A raw RecyclerView.Adapter, so onBindViewHolder casts to StillViewHolder; the cast holds
     * because createHolder is the only place holders are built.
     */
    class StillsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStill((StillViewHolder) holder, position);
        }
        
        public StillViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ChooseStillsActivity.this).inflate(R.layout.item_choose_stills, parent, false);
            return new StillViewHolder(v);
        }
        
        public void bindStill(StillViewHolder holder,int position){
            String src = ticketDetail.moviePhotos.get(position);
            ImageLoader.display(src, holder.thumb);
            // The tag is reset on every bind because recycled holders are rebound to new
            // positions, and the click handler takes the position from the tag, not from the
            // holder.
            holder.thumb.setTag(Integer.valueOf(position));
        }

        @Override
        public int getItemCount() {
            // Cell count equals the list size, so positions 0 to size-1 index straight into
            // moviePhotos.
            return ticketDetail.moviePhotos.size();
        }
        
        
        class StillViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private ImageView thumb;

            public StillViewHolder(View view) {
                super(view);
                thumb = (ImageView) view.findViewById(R.id.item_choose_stills);
                // The holder listens to its own image once, at creation, and keeps doing so across
                // rebinds.
                thumb.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.item_choose_stills:
                        // Reads the position stored by bindStill; tapping the third cell gives 2
                        // and returns moviePhotos.get(2).
                        Integer position = (Integer) v.getTag();

                        Intent data = new Intent();
                        data.putExtra("stillUrl", ticketDetail.moviePhotos.get(position.intValue()));
                        // setResult and finish act on the enclosing activity, and the result is
                        // set before finishing so the caller receives the URL.
                        setResult(Activity.RESULT_OK, data);
                        finish();

                        break;

                    default:
                        break;
                }
                
            }
            
        }
        
    }

}
