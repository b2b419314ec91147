/*
 * Evaluates the piecewise polynomial fit described above for a real argument, after taking its
 * absolute value, using Horner's rule. Each range has a flat coefficient table split into five
 * equal blocks, highest power first, and value picks the block from the argument before evaluating
 * it. The small and large ranges use a transformed variable, x squared over 16 and 60 over x, both
 * to choose the block and as the polynomial variable. The middle range uses the integer part of x
 * to choose the block and its fractional part as the variable.
 */
package com.ellaza.meldeza.launcher.util;

/**
 * 计算方式：用一个分段函数去逼近零阶修正贝塞尔函数。
 * x=0~8.5,用12阶多项式进行拟合
 * x=8.5~12.5，用13阶多项式进行拟合。
 * x=12.5~无穷大，用8阶多项式进行拟合。
 */

public class I0Bessel {
    /**
     * Five blocks of 13 coefficients, one per unit interval of m = x*x/16, so block k covers x
     * from 4*sqrt(k) to 4*sqrt(k+1); the last block is used only up to 8.5.
     */
    private static final double[] smallRangeCoefficients = {
            8.5246820682016870e-11, 2.5966600546497407e-09, 7.9689994568640180e-08,
            1.9906710409667750e-06, 4.0312469446528000e-05, 6.4499871606224260e-04,
            7.9012345761930580e-03, 7.1111111109207050e-02, 4.4444444444472490e-01,
            1.7777777777777533e+00, 4.0000000000000010e+00, 4.0000000000000000e+00,
            1.0000000000000000e+00,

            1.1520919130377196e-10, 2.2287613013610985e-09, 8.1903951930694590e-08,
            1.9821560631611546e-06, 4.0335461940910130e-05, 6.4495330974432210e-04,
            7.9013012611467510e-03, 7.1111038160875560e-02, 4.4444450319062700e-01,
            1.7777777439146450e+00, 4.0000000132337940e+00, 3.9999999968569013e+00,
            1.0000000003426703e+00,

            1.5476870780515240e-10, 1.2685004214732975e-09, 9.2776861851114230e-08,
            1.9063070109379044e-06, 4.0698004389917940e-05, 6.4370447244298070e-04,
            7.9044749458444980e-03, 7.1105052411749360e-02, 4.4445280640924756e-01,
            1.7777694934432110e+00, 4.0000055808824010e+00, 3.9999977081165743e+00,
            1.0000004333949320e+00,

            2.0675200625006794e-10, -6.1689554705125680e-10, 1.2436765915401570e-07,
            1.5830429403520612e-06, 4.2947227560776585e-05, 6.3249861665073440e-04,
            7.9454472840953930e-03, 7.0994327785661860e-02, 4.4467219586283000e-01,
            1.7774588182255375e+00, 4.0003038986252720e+00, 3.9998233869142057e+00,
            1.0000472932961288e+00,

            2.7475684794982710e-10, -3.8991472076521330e-09, 1.9730170483976050e-07,
            5.9651531561967670e-07, 5.1992971474748990e-05, 5.7327338675433770e-04,
            8.2293143836530410e-03, 6.9990934858728040e-02, 4.4726764292723986e-01,
            1.7726685170014087e+00, 4.0062907863712700e+00, 3.9952750700487845e+00,
            1.0016354346654180e+00
    };
    /**
     * Five blocks of 14 coefficients, block k for integer part 8 + k; the first is entered only
     * from 8.5, so its fractional part there runs from 0.5 to 1.
     */
    private static final double[] midRangeCoefficients = {
            6.7852367144945530e-08, 4.6266061382821827e-07, 6.9703135812354070e-06,
            7.6637663462953230e-05, 7.9113515222612690e-04, 7.3401204731103810e-03,
            6.0677114958668836e-02, 4.3994941411651567e-01, 2.7420017097661750e+00,
            1.4289661921740860e+01, 5.9820609640320710e+01, 1.8878998681199150e+02,
            3.9987313678256010e+02, 4.2756411572180480e+02,

            1.8042097874891098e-07, 1.2277164312044637e-06, 1.8484393221474274e-05,
            2.0293995900091310e-04, 2.0918539850246208e-03, 1.9375315654033950e-02,
            1.5985869016767185e-01, 1.1565260527420642e+00, 7.1896341224206070e+00,
            3.7354773811947480e+01, 1.5580993164266270e+02, 4.8952113711585410e+02,
            1.0309147225169565e+03, 1.0935883545113747e+03,

            4.8017305613187490e-07, 3.2613178439123800e-06, 4.9073137508166160e-05,
            5.3806506676487590e-04, 5.5387918291051870e-03, 5.1223717488786550e-02,
            4.2190298621367917e-01, 3.0463625987357354e+00, 1.8895299447327734e+01,
            9.7915189029455460e+01, 4.0713940115493494e+02, 1.2743088990480583e+03,
            2.6709883037012546e+03, 2.8157166284662544e+03,

            1.2789926338424624e-06, 8.6718263067604920e-06, 1.3041508821299930e-04,
            1.4282247373727478e-03, 1.4684070635768789e-02, 1.3561403190404187e-01,
            1.1152592585977394e+00, 8.0387088559465380e+00, 4.9761318895895480e+01,
            2.5726842323135290e+02, 1.0668543146269567e+03, 3.3283874581009636e+03,
            6.9488586598121640e+03, 7.2884893398212480e+03,

            3.4093503681970330e-06, 2.3079025203103375e-05, 3.4691373283901833e-04,
            3.7949949772229084e-03, 3.8974209677945605e-02, 3.5949483804148785e-01,
            2.9522878893539530e+00, 2.1246564609514287e+01, 1.3128727387146174e+02,
            6.7738107093296670e+02, 2.8023724744545048e+03, 8.7185731420798260e+03,
            1.8141348781638833e+04, 1.8948925349296307e+04
    };
    /**
     * Five blocks of 9 coefficients indexed by the integer part of r = 60/x; since x is at least
     * 12.5, r is at most 4.8, and block k covers x above 60/(k+1) up to 60/k, with block 0 for
     * every x above 60.
     */
    private static final double[] largeRangeCoefficients = {
            2.5568678676452704e-15, 3.0393953792305920e-14, 6.3343751991094830e-13,
            1.5041298011833010e-11, 4.4569436918556543e-10, 1.7463930514271680e-08,
            1.0059224011079853e-06, 1.0729838945088577e-04, 5.1503226936425280e-02,
            5.2527963991711560e-15, 7.2021184814210060e-15, 7.2561421229904800e-13,
            1.4823121466731044e-11, 4.4602670450376247e-10, 1.7463600061788680e-08,
            1.0059226091322347e-06, 1.0729838937545111e-04, 5.1503226936437300e-02,
            1.3365917359358070e-14, -1.2932643065888545e-13, 1.7450199447905602e-12,
            1.0419051209056980e-11, 4.5804788198059830e-10, 1.7442405450073550e-08,
            1.0059461453281293e-06, 1.0729837434500161e-04, 5.1503226940658446e-02,
            5.3771611477352306e-14, -1.1396193006413730e-12, 1.2858641335221653e-11,
            -5.9802086004570060e-11, 7.3666894305929510e-10, 1.6731837150730355e-08,
            1.0070831435812128e-06, 1.0729733111203705e-04, 5.1503227360726295e-02,
            3.7819492084858930e-14, -4.8600496888588040e-13, 1.6898350504817224e-12,
            4.5884624327524260e-11, 1.2521615963377513e-10, 1.8959658437754730e-08,
            1.0020716710561354e-06, 1.0730371198569276e-04, 5.1503223833002310e-02
    };

    public static double value(double x) {
        // Makes the result even, so value(-3) equals value(3).
        x = Math.abs(x);
        if (x < 8.5) {
            double m = x * x * 0.0625;
            // Truncation picks the block: x = 6 gives m = 2.25 and n = 26, the third block; x
            // below 8.5 keeps m below 4.52, so n never passes 52 and n + 12 stays inside the 65
            // entries.
            int n = (int) m * 13;
            return (((((((((((smallRangeCoefficients[n] * m + smallRangeCoefficients[n + 1]) * m
                    + smallRangeCoefficients[n + 2]) * m + smallRangeCoefficients[n + 3]) * m
                    + smallRangeCoefficients[n + 4]) * m + smallRangeCoefficients[n + 5]) * m
                    + smallRangeCoefficients[n + 6]) * m + smallRangeCoefficients[n + 7]) * m
                    + smallRangeCoefficients[n + 8]) * m + smallRangeCoefficients[n + 9]) * m
                    + smallRangeCoefficients[n + 10]) * m + smallRangeCoefficients[n + 11]) * m
                    + smallRangeCoefficients[n + 12];
        } else if (x < 12.5) {
            // Example: x = 10.25 gives u = 0.25 and n = 28, the third block; at x = 10 exactly u
            // is 0 and the result is that block's last entry.
            double u = x - (int) x;
            int n = ((int) x - 8) * 14;
            return ((((((((((((midRangeCoefficients[n] * u + midRangeCoefficients[n + 1]) * u
                    + midRangeCoefficients[n + 2]) * u + midRangeCoefficients[n + 3]) * u
                    + midRangeCoefficients[n + 4]) * u + midRangeCoefficients[n + 5]) * u
                    + midRangeCoefficients[n + 6]) * u + midRangeCoefficients[n + 7]) * u
                    + midRangeCoefficients[n + 8]) * u + midRangeCoefficients[n + 9]) * u
                    + midRangeCoefficients[n + 10]) * u + midRangeCoefficients[n + 11]) * u
                    + midRangeCoefficients[n + 12]) * u + midRangeCoefficients[n + 13];
        } else {
            // Example: x = 20 gives r = 3 and n = 27, the fourth block; as x grows r falls toward
            // 0.
            double r = 60.0 / x;
            int n = (int) r * 9;
            // The polynomial in r is multiplied by sqrt(r) and exp(x), so the result grows like
            // exp(x)/sqrt(x) and becomes infinite once exp overflows a double, past x of about
            // 709.
            return ((((((((largeRangeCoefficients[n] * r
                    + largeRangeCoefficients[n + 1]) * r
                    + largeRangeCoefficients[n + 2]) * r
                    + largeRangeCoefficients[n + 3]) * r
                    + largeRangeCoefficients[n + 4]) * r
                    + largeRangeCoefficients[n + 5]) * r
                    + largeRangeCoefficients[n + 6]) * r
                    + largeRangeCoefficients[n + 7]) * r
                    + largeRangeCoefficients[n + 8]) * Math.sqrt(r) * Math.exp(x);
        }
    }
}
