/*
 * Answers a movie.douban.com request routed here by path: subject_search filters the catalogue by
 * lowercase title substring or exact id, while subject/<id>/photos filters that movie's photos by
 * type (S when absent) and subtype (absent or "a" matches any). Both cut the list by the start
 * parameter into pages of 15 or 6, escape the text they insert, and wrap the fragment in page().
 * Other paths, or an id not in the catalogue, give a 404 page.
 */
package standin;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stands in for Douban's movie web pages at http://movie.douban.com/: the search page
 * (subject_search?search_text=...) and the photo lists (subject/&lt;id&gt;/photos?type=S|R&amp;start=
 * ...&amp;subtype=o|c|a), made from the movie catalogue ("douban" in stubs/seed.json) in the HTML
 * shape that MovieSearchHelper, StagePhotoFragment and ManageMoviePosterActivity read with their
 * regexes. Photos point at images.example/douban/thumb/p&lt;id&gt;.jpg ("photo" for the large one).
 */
final class Douban {
    static final int SEARCH_PAGE = 15;
    static final int PHOTO_PAGE = 6;
    private static final Pattern PHOTOS = Pattern.compile("subject/(\\d+)/photos/?");

    private Douban() {
    }

    static StandInServer.Reply handle(StandInServer.Req r) throws IOException {
        if (r.path.equals("subject_search")) {
            return search(r);
        }
        Matcher matcher = PHOTOS.matcher(r.path);
        Backend.DoubanMovie movie = matcher.matches() ? Backend.doubanMovie(Integer.parseInt(matcher.group(1))) : null;
        return movie == null ? StandInServer.Reply.html(404, page("页面不存在", "")) : photos(r, movie);
    }

    private static StandInServer.Reply search(StandInServer.Req r) {
        String text = r.s("search_text") == null ? "" : r.s("search_text").trim().toLowerCase(Locale.ROOT);
        List<Backend.DoubanMovie> found = Backend.state.douban.stream()
                .filter(d -> !text.isEmpty() && (d.title.toLowerCase(Locale.ROOT).contains(text) || String.valueOf(d.id).equals(text)))
                .collect(Collectors.toList());
        StringBuilder html = new StringBuilder("<div class=\"article\">\n");
        for (Backend.DoubanMovie d : slice(found, r.i("start"), SEARCH_PAGE)) {
            String link = "http://movie.douban.com/subject/" + d.id + "/";
            html.append("<table width=\"100%\" class=\"\"><tr class=\"item\"><td width=\"100\" valign=\"top\">\n")
                    .append("<a class=\"nbg\" href=\"").append(link).append("\">\n")
                    .append("<img src=\"").append(Backend.IMAGES).append('/').append(d.poster).append("\" alt=\"")
                    .append(escape(d.title)).append("\" class=\"\"/></a></td>\n")
                    .append("<td valign=\"top\"><div class=\"pl2\"><a href=\"").append(link).append("\">")
                    .append(escape(d.title)).append("</a>\n<p class=\"pl\">").append(escape(d.director)).append(" / ")
                    .append(escape(d.actors)).append("</p></div></td></tr></table>\n");
        }
        html.append("<p class=\"count\">共").append(found.size()).append("条</p>\n</div>\n");
        return StandInServer.Reply.html(200, page("搜索", html.toString()));
    }

    private static StandInServer.Reply photos(StandInServer.Req r, Backend.DoubanMovie movie) throws IOException {
        String type = r.s("type") == null ? "S" : r.s("type");
        String subtype = r.s("subtype");
        List<Backend.DoubanPhoto> found = movie.photos.stream().filter(p -> p.type.equals(type)
                && (subtype == null || subtype.equals("a") || subtype.equals(p.subtype))).collect(Collectors.toList());
        StringBuilder html = new StringBuilder("<ul class=\"poster-col3 clearfix\">\n");
        for (Backend.DoubanPhoto p : slice(found, r.i("start"), PHOTO_PAGE)) {
            int[] size = StandInServer.size(StandInServer.image(p.file));
            html.append("<li data-id=\"").append(p.id).append("\">\n<div class=\"cover\">\n")
                    .append("<a href=\"http://movie.douban.com/photos/photo/").append(p.id).append("/\">\n")
                    .append("<img src=\"").append(Backend.IMAGES).append("/douban/thumb/p").append(p.id).append(".jpg\" />\n")
                    .append("</a>\n</div>\n<div class=\"prop\">\n")
                    .append(size == null ? "" : size[0] + "x" + size[1]).append("\n</div>\n");
            if (p.name != null) {
                html.append("<div class=\"name\">\n").append(escape(p.name)).append("\n</div>\n");
            }
            html.append("</li>\n");
        }
        html.append("</ul>\n<span class=\"count\">(共").append(found.size()).append("张)</span>\n");
        return StandInServer.Reply.html(200, page(escape(movie.title) + "的图片", html.toString()));
    }

    private static <T> List<T> slice(List<T> list, int start, int count) {
        int from = Math.min(list.size(), Math.max(0, start));
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html>\n<html lang=\"zh-cmn-Hans\">\n<head>\n<meta charset=\"utf-8\">\n<title>" + title
                + "</title>\n</head>\n<body>\n<div id=\"content\">\n" + content + "</div>\n</body>\n</html>\n";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
