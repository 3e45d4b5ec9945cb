/*
 * Supplies Japanese installer messages by filling the inherited strings array when the bundle is
 * constructed.
 */
package com.borland.install;

import com.borland.util.StringArrayResourceBundle;

public class ResTable_ja extends StringArrayResourceBundle
{
   public ResTable_ja() {
      // Some entries are patterns with {0} and {1} placeholders, and two are joined from two
      // literals around an embedded line break.
      strings = new String[] {
         "ライセンス契約に同意します",
         "ライセンス契約パネルの作成中",
         "名前を {0} から {1} に変更できません",
         "chmod 処理を開始できません",
         "ファイルのコピーエラー: ",
         "エラー: ファイル {0} は存在しません",
         "ファイル \"{0}\" は既に存在します",
         "ソースファイル \"{0}\" は存在しません。名前の変更は中止されました。",
         "エラー: ディレクトリ {0} は存在しません。{1} のコピーはできませんでした",
         "コンフィギュレーションエラー",
         "JBuilder ライセンス契約",
         "JBuilder コンフィギュレーション引数",
         "ライセンス情報が見つかりません。印刷されたライセンス情報\n" +
         "を参照してください",
         "正しいバージョンの JBuilder Foundation が見つかりません。\n" +
         "正しいインストール方法については setup.html を参照してください",
         "インストール JBuilder", 
         "Ok",
      };
   }
}
