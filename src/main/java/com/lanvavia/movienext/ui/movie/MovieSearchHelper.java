/*
 * Scans an HTML page with one regular expression and turns each match into a DoubanMovieInfo built
 * from the subject id, the image source and the alt-text name. getMovieList collects these in page
 * order, while test only logs every captured group of every match.
 */
package com.lanvavia.movienext.ui.movie;

import com.lanvavia.movienext.model.DoubanMovieInfo;
import com.lanvavia.movienext.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieSearchHelper {
    // 1.subject-id 2. movie-url 3.movie-name
    public static final String MOVIE_PATTERN = "<table width[\\s\\S]*?http://movie.douban.com/subject/(\\d+)/[\\s\\S]*?<img src=\"(.*?)\"\\s*alt=\"(.*?)\"[\\s\\S]*?\\3";
    private static final String LOG_TAG = MovieSearchHelper.class.getSimpleName();
    private Pattern pattern = Pattern.compile(MOVIE_PATTERN);

    public void test(String source) {
        Matcher matcher = pattern.matcher(source);
        int index = 0;
        while (matcher.find()) {
            L.d(LOG_TAG, "find " + index);
            for (int i = 1; i <= matcher.groupCount(); i++) {
                L.d(LOG_TAG, String.format("group %d: %s", i, matcher.group(i)));
            }

            index++;
        }
    }

    public List<DoubanMovieInfo> getMovieList(String source) {
        List<DoubanMovieInfo> movieList = new ArrayList<>();

        Matcher matcher = pattern.matcher(source);
        // Each find resumes after the end of the previous match, so entries come out in page order
        // and never overlap; a page with no match gives an empty list.
        while (matcher.find()) {
            String id = matcher.group(1);
            String url = matcher.group(2);
            String name = matcher.group(3);
            movieList.add(new DoubanMovieInfo(id, url, name));
        }

        return movieList;
    }
}
