/*
 * Turns a JSON response into a two-level list: StudyModel.parseJson reads the "data" array into
 * Date items, and each Date reads its "course" array into Course items. Date and Course are inner
 * classes, so each one is created from within its parent's parseJson and holds a reference to the
 * instance that built it. A list field is replaced only when its array has entries, so an empty or
 * [null] array leaves the previous list in place, which is null on a fresh object.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyModel implements JsonParser {

    /**
     * Null until parseJson meets a non-empty "data" array; callers must check it before iterating.
     */
    private ArrayList<Date> dates;


    public ArrayList<Date> getDates() {
        return dates;
    }

    public void setDates(ArrayList<Date> dates) {
        this.dates = dates;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {

        if (json.has("data")) {
            // Re-parses the value's text form, so a value that is not JSON array text, such as an
            // object, makes the JSONArray constructor throw JSONException out of parseJson.
            JSONArray data = new JSONArray(json.get("data").toString());
            // Compares the array's text to skip both an empty array and an array holding a single
            // null; for example, {"data":[]} leaves dates untouched. An array with a null among
            // real items still enters the loop, and getJSONObject throws on the null element.
            if (!data.toString().equals("[null]") && !data.toString().equals("[]")) {
                int count = data.length();
                ArrayList<Date> date = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject item = data.getJSONObject(i);
                    Date bean = new Date();
                    bean.parseJson(item);
                    date.add(bean);
                }
                // The new list replaces dates only after every item has parsed, so a JSONException
                // partway through leaves the old list.
                this.dates = date;
            }
        }
    }


    public class Date implements JsonParser {
        private String album_id;
        private String title;
        private ArrayList<Course> courses;

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * This getter and setDates below read and write the courses list of this Date.
         */
        public ArrayList<Course> getDates() {
            return courses;
        }

        public void setDates(ArrayList<Course> courses) {
            this.courses = courses;
        }

        @Override
        public void parseJson(JSONObject json) throws JSONException {
            setAlbum_id(CommonUtil.getProString(json, "album_id"));
            setTitle(CommonUtil.getProString(json, "title"));
            // "course" follows the same rules as the outer "data": it must hold array text, and an
            // empty or [null] array leaves courses as it was.
            if (json.has("course")) {
                JSONArray data = new JSONArray(json.get("course").toString());
                if (!data.toString().equals("[null]") && !data.toString().equals("[]")) {
                    int count = data.length();
                    ArrayList<Course> date = new ArrayList<>();
                    for (int i = 0; i < count; i++) {

                        JSONObject item = data.getJSONObject(i);
                        Course bean = new Course();
                        bean.parseJson(item);
                        date.add(bean);
                    }
                    this.courses = date;
                }
            }
        }


        public class Course implements JsonParser {
            private String course_id;
            private String course_name;
            private String default_image;

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public String getDefault_image() {
                return default_image;
            }

            public void setDefault_image(String default_image) {
                this.default_image = default_image;
            }

            @Override
            public void parseJson(JSONObject json) throws JSONException {
                // Each Course reads three keys and stores whatever getProString returns; null is
                // not replaced.
                setCourse_id(CommonUtil.getProString(json, "course_id"));
                setCourse_name(CommonUtil.getProString(json, "course_name"));
                setDefault_image(CommonUtil.getProString(json, "default_image"));
            }
        }
    }
}
