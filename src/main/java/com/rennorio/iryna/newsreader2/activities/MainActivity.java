/*
 * Shows the articles that DBH has saved as a plain list of titles, and opens a tapped article's
 * URL with whatever app handles ACTION_VIEW.
 */
package com.rennorio.iryna.newsreader2.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennorio.iryna.newsreader2.Article;
import com.rennorio.iryna.newsreader2.OnItemClickListener;
import com.rennorio.iryna.newsreader2.R;
import com.rennorio.iryna.newsreader2.db.DBH;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read once, when the activity is created, so the list does not follow later changes to
        // the database.
        List<Article> articles = DBH.getData(this);
        List<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add(article.getTitle());
        }
        ListView list = findViewById(R.id.articles);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // A position indexes both titles and articles, because titles was filled from articles in
        // the same order.
        list.setOnItemClickListener((parent, view, position, id) -> onItemClick(articles.get(position)));
    }

    @Override
    public void onItemClick(Article article) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl())));
    }
}
