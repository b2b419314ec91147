package com.eltanix.nlu.utils;

/**
 * Song and singer names that the analyzer looks for in music requests, comma-separated. Each first
 * part ends with a comma, because the analyzer joins the two parts before splitting.
 */
public class SingerAndMusic {
    public static String musicNameString1 = "红豆,传奇,后来,童话,十年,稻香,青花瓷,七里香,";
    public static String musicNameString2 = "月亮代表我的心,甜蜜蜜,小幸运,因为爱情,匆匆那年,演员,平凡之路";
    public static String singersName1 = "王菲,周杰伦,陈奕迅,刘德华,张学友,邓丽君,";
    public static String singersName2 = "林俊杰,孙燕姿,刘若英,田馥甄,薛之谦,朴树";
}
